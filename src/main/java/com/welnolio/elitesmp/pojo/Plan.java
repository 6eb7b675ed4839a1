package com.welnolio.elitesmp.pojo;

import java.io.Serializable;

/**
 * A Wi-Fi package plan of the SMP server, as handed to OnEliteSMPTaskCompleteListner.getPackageList.
 */
public class Plan implements Serializable {
}
