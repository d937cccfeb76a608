// Stands in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA, which no registry serves.
package com.umeng.socialize.bean;

/**
 * The platforms a share or a sign-in goes to.
 */
public enum SHARE_MEDIA {
    /**
     * This stub lists only these platforms; the SDK's SHARE_MEDIA has many more constants.
     */
    FACEBOOK, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, EMAIL, SMS
}
