package com.welnolio.elitesmp.pojo;

/**
 * The card part of a premium credit-card request: card number and CVV as encrypted by the app,
 * expiry month and year, and the payment gateway fields.
 */
public class CreditCardDetail {
    /**
     * Setters only: the app fills the object and it is read by its fields, so renaming a field
     * changes what the request carries.
     */
    private String creditCardNumber;
    private String cvvNumber;
    private String expMonth;
    private String expYear;
    private String pg_selectedPayGw;
    private String pg_AuthStatu;

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setCvvNumber(String cvvNumber) {
        this.cvvNumber = cvvNumber;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public void setPg_selectedPayGw(String pg_selectedPayGw) {
        this.pg_selectedPayGw = pg_selectedPayGw;
    }

    public void setPg_AuthStatu(String pg_AuthStatu) {
        this.pg_AuthStatu = pg_AuthStatu;
    }
}
