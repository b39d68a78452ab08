/*
 * Module-wide constants: the log tag, a version string built from its parts, the required INTERNET
 * permission, a network timeout, gateway endpoints, gateway API names and intent action names.
 */
package com.daldavel.module.hiveiap;

import com.daldavel.module.util.VersionEx;

public interface Constants {
	String TAG = "HiveIAP";

	int VERSION_MAJOR = 1;
	int VERSION_MINOR = 0;
	int VERSION_BUILD = 2;

	int REVISION = 0;

	String STATUS = null;

	/**
	 * Built once, when the interface is initialized, from the parts above; STATUS is null and is
	 * passed to VersionEx as is.
	 */
	String Version = new VersionEx(VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD, STATUS, REVISION).toString();

	String[] PERMISSION = {
			android.Manifest.permission.INTERNET
	};

	interface Network {
		int TIMEOUT = 15000;

		interface Gateway {
			String GATEWAY_LIVE_SERVER = "https://gateway.example/api/call";
			/**
			 * Aliases the live server, so code reading the target goes to the live endpoint unless
			 * this line is changed.
			 */
			String GATEWAY_TARGET_SERVER = GATEWAY_LIVE_SERVER; // default

			String GATEWAY_SANDBOX_SERVER = "https://sandbox-gateway.example/api/call";

			String GATEWAY_STAGING_SERVER = "http://staging-gateway.example/api/call";

			/**
			 * Each constant carries the API name the gateway call uses, read back through
			 * getValue.
			 */
			enum REQUEST_NETWORK_API {
				REQUEST_MARKET("market"), 
				REQUEST_SHOP("shop"), 
				REQUEST_SHOP_BADGE("shop_badge"), 
				REQUEST_PURCHASE("purchase"), 
				REQUEST_PURCHASE_CHECK("purchase_check");

				private String value;

				private REQUEST_NETWORK_API(String value) {
					this.setValue(value);
				}

				public String getValue() {
					return this.value;
				}

				private void setValue(String value) {
					this.value = value;
				}
			}
		}
	}

	interface Action {

	    /**
	     * Each constant carries a full intent action string for one of the module's activities,
	     * returned by getValue.
	     */
	    public static enum ACTIVITY_ACTION_NAME {
	    	PAYMENT_ACTION("com.daldavel.module.hiveiap.PAYMENT"), 
	    	PLAYSTORE_ACTION("com.daldavel.module.hiveiap.PLAYSTORE"), 
	    	LEBISTORE_ACTION("com.daldavel.module.hiveiap.LEBISTORE"),
			ONESTORE_PRODUCTINFO_ACTION("com.daldavel.module.hiveiap.ONESTORE_PRODUCTINFO"),
			ONESTORE_PURCHASE_ACTION("com.daldavel.module.hiveiap.ONESTORE_PURCHASE");

	        private String value;
	 
	        ACTIVITY_ACTION_NAME(String value){
	            this.setValue(value);
	        }
	        
	        public String getValue(){
	            return value;
	        }
	 
	        private void setValue(String value){
	            this.value = value;
	        }
	    }
	}
}
