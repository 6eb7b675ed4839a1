/*
 * Mutable value object holding a package's id, price and validity as strings, with equality,
 * hashing and text form all built from those three fields.
 */
package com.welnolio.elitesmp.pojo;

public class WifiPackageDetail {
    private String id;
    private String price;
    private String validity;

    @Override
    public boolean equals(Object o) {
        // Fields are compared in the order id, validity, then price, and a null matches only null;
        // prices compare as text, so "10" and "10.0" are unequal.
        boolean matches = true;
        if (this == o) {
            return true;
        }
        if (!(o instanceof WifiPackageDetail)) {
            return false;
        }
        WifiPackageDetail that = (WifiPackageDetail) o;
        if (this.id != null) {
            if (!this.id.equals(that.id)) {
                return false;
            }
        } else if (that.id != null) {
            return false;
        }
        if (this.validity != null) {
            if (!this.validity.equals(that.validity)) {
                return false;
            }
        } else if (that.validity != null) {
            return false;
        }
        if (this.price != null) {
            if (this.price.equals(that.price)) {
                return matches;
            }
        } else if (that.price == null) {
            return matches;
        }
        // Reached when the prices differ or exactly one of them is null.
        matches = false;
        return matches;
    }

    public String getId() {
        return this.id;
    }

    public String getPrice() {
        return this.price;
    }

    public String getValidity() {
        return this.validity;
    }

    @Override
    public int hashCode() {
        int result;
        int i = 0;
        if (this.id != null) {
            result = this.id.hashCode();
        } else {
            result = 0;
        }
        // Computes (idHash*31 + validityHash)*31 + priceHash, with null fields counting as 0; for
        // example, id "a" (hash 97) with the other fields null gives 97*961 = 93217, and equal
        // objects get equal hashes.
        int hashCode = ((result * 31) + (this.validity != null ? this.validity.hashCode() : 0)) * 31;
        if (this.price != null) {
            i = this.price.hashCode();
        }
        return hashCode + i;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    @Override
    public String toString() {
        // The text lists validity before price, which differs from the order the fields are
        // declared in.
        return "WifiPackageDetail{id='" + this.id + '\'' + ", validity='" + this.validity + '\'' + ", price='" + this.price + '\'' + '}';
    }
}
