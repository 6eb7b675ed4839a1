/*
 * Gson type token capturing ArrayList<Plan>, so deserialization yields typed plans; it also keeps
 * its owning helper.
 */
package unnamed;

import com.welnolio.elitesmp.pojo.Plan;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PlanListToken extends TypeToken<ArrayList<Plan>> {
    final SmpHelper owner;

    PlanListToken(SmpHelper owner) {
        this.owner = owner;
    }
}
