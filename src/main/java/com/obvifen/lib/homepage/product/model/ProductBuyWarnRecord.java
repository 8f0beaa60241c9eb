/*
 * Realm-persisted record, keyed by id, that keeps a product's last trial-reminder time as a
 * string.
 */
package com.obvifen.lib.homepage.product.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 功能：产品购买提醒信息
 */

public class ProductBuyWarnRecord extends RealmObject {

    /**
     * Primary key, so insertOrUpdate with an existing id replaces that row instead of adding a
     * second one.
     */
    @PrimaryKey
    private String id;

    private String lastTryingOpenTime;


    /**
     * Realm needs this public no-argument constructor to create managed instances.
     */
    public ProductBuyWarnRecord() {

    }

    public ProductBuyWarnRecord(String id, String lastTryingOpenTime) {
        this.id = id;
        this.lastTryingOpenTime = lastTryingOpenTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastTryingOpenTime() {
        return lastTryingOpenTime;
    }

    public void setLastTryingOpenTime(String lastTryingOpenTime) {
        this.lastTryingOpenTime = lastTryingOpenTime;
    }
}
