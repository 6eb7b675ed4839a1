/*
 * Serializable holder for a query's criteria and data, each a list of key, operator and value
 * entries.
 */
package com.welnolio.elitesmp.pojo;

import java.io.Serializable;
import java.util.List;

public class PojoQueryData implements Serializable {
    private List<PojoKeyValueOpr> criteria;
    private List<PojoKeyValueOpr> data;

    public List<PojoKeyValueOpr> getCriteria() {
        return criteria;
    }

    public List<PojoKeyValueOpr> getData() {
        return data;
    }

    /**
     * The setters store the caller's list itself, and the getters return that same list, so later
     * changes through either reference show up here.
     */
    public void setCriteria(List<PojoKeyValueOpr> criteria) {
        this.criteria = criteria;
    }

    public void setData(List<PojoKeyValueOpr> data) {
        this.data = data;
    }

    /**
     * Each entry is a non-static inner class, so it needs an enclosing PojoQueryData to be
     * created, and serializing an entry also serializes that enclosing object.
     */
    public class PojoKeyValueOpr implements Serializable {
        private String key;
        private String opr;
        private String value;

        public String getKey() {
            return this.key;
        }

        public String getOpr() {
            return this.opr;
        }

        public String getValue() {
            return this.value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setOpr(String opr) {
            this.opr = opr;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
