/*
 * Saves and reads ProductBuyWarnRecord rows through the shared Realm from RealmMan, running each
 * write and read inside a transaction.
 */
package com.obvifen.lib.homepage.product.model.parse;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.product.model.ProductBuyWarnRecord;

import io.realm.Realm;

public class ProductLocalTask {

    public void saveProductBuyWarnRecord(ProductBuyWarnRecord warnRecord){
        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();
        realm.insertOrUpdate(warnRecord);
        realm.commitTransaction();
    }

    public ProductBuyWarnRecord getProductBuyWarnRecord(String id){
        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();
        // endsWith matches any stored id ending with the given value, and findFirst returns null
        // when no row matches.
        ProductBuyWarnRecord warnRecord = realm.where(ProductBuyWarnRecord.class)
                .endsWith("id",id)
                .findFirst();
        realm.commitTransaction();
        return warnRecord;
    }

}
