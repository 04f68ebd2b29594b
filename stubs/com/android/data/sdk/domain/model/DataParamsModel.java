/* Stand-in for the bilibili channel SDK's data report model. */
package com.android.data.sdk.domain.model;

public class DataParamsModel {

    public void setMerchant_id(String merchantId) {
    }

    public void setApp_id(String appId) {
    }

    public void setServer_id(String serverId) {
    }

    public void setUid(String uid) {
    }
}
