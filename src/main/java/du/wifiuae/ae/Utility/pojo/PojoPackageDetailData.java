package du.wifiuae.ae.Utility.pojo;

import java.io.Serializable;

/**
 * {@link PojoPackageDetailData} use for Storing Plan details.
 */
public class PojoPackageDetailData implements Serializable{

    private String PACKAGEID;
    private String NAME;
    private String PRICE;
    private String VALIDITY;
    private String UOM;
    private String QUOTA;

    /**
     * @return The PACKAGEID
     */

    public String getPACKAGEID(){
        return PACKAGEID;
    }

    /**
     * @param PACKAGEID setter and getter for the plan ID
     */

    public void setPACKAGEID(String PACKAGEID){
        this.PACKAGEID = PACKAGEID;
    }

    /**
     * @return The PRICE
     */

    public String getPRICE(){
        return PRICE;
    }

    /**
     * @param PRICE setter and getter for the Plan Price
     */

    public void setPRICE(String PRICE){
        this.PRICE = PRICE;
    }

    /**
     * @return The NAME
     */

    public String getNAME(){
        return NAME;
    }

    /**
     * @param NAME setter and getter for the Plan Name
     */

    public void setNAME(String NAME){
        this.NAME = NAME;
    }

    /**
     * @return The VALIDITY
     */

    public String getVALIDITY(){
        return VALIDITY;
    }

    /**
     * @param VALIDITY setter and getter for the Plan Validity
     */

    public void setVALIDITY(String VALIDITY){
        this.VALIDITY = VALIDITY;
    }

    /**
     * @return The UOM
     */

    public String getUOM(){
        return UOM;

    }

    /**
     * @param UOM setter and getter for the Plan UOM
     */

    public void setUOM(String UOM){
        this.UOM = UOM;
    }

    /**
     * @return The QUOTA
     */

    public String getQUOTA(){
        return QUOTA;
    }

    /**
     * @param QUOTA setter and getter for the Plan QUOTA
     */

    public void setQUOTA(String QUOTA){
        this.QUOTA = QUOTA;
    }
}
