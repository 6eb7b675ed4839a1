/*
 * Serializable wrapper that holds the list of package detail records under resdata, read and
 * replaced whole through its getter and setter.
 */
package du.wifiuae.ae.Utility.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * {@link PojoPackageResponse} use for Plan POJO details.
 */
public class PojoPackageResponse implements Serializable {

    private List<PojoPackageDetailData> resdata;

    public List<PojoPackageDetailData> getResdata() {
        return resdata;
    }

    public void setResdata(List<PojoPackageDetailData> resdata) {
        this.resdata = resdata;
    }
}
