package com.solrinor.bean;

import java.io.Serializable;

/** Third-party (WeChat) account data of a reply; no field is read. */
public class ThirdPartyAccountBean implements Serializable {
}
