package unnamed;

/**
 * Receives the replies of the DBScan requests that DbScanHelper sends: one method a request, and
 * setRequestError with the request code for a reply that failed.
 */
public interface SettingsAccessor extends ValueCallback {
  public void setComplimentarySurveyCount(int count);

  public void setRequestError(int requestCode, String message);

  public void setSessionExists(int requestCode, boolean exists);

  public void setPackageData(String packageData);

  public void setComplimentarySurveyCreated(boolean created);

  public void setPremiumSurveyCount(int count);

  public void setPremiumSurveyCreated(boolean created);

  public void setOtpVerifyCount(int count);

  public void setOtpRecordCreated(boolean created);

  public void setOtpSendCount(int count);

  public void setManageSpeedFound(boolean found);

  public void setUpdatedOtpCount(int count);

  public void setManageSpeedCreated(boolean created);
}
