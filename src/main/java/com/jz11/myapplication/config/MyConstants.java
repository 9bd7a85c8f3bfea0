/*
 * Holds build-wide constants: the run mode, the HTTP method names, and the API base URL chosen
 * from them.
 */
package com.jz11.myapplication.config;

public final class MyConstants {

    public enum RunModel {
        DEV,//dev
        TES,//tes
        UAT,//uat
        PRO,//pro
    }

    public enum HttpMethod{
        HTTP_GET,
        HTTP_POST,
        HTTP_DELETE,
        HTTP_PUT
    }

    /**
     * Both string comparisons are between literals, so the condition is true, runModel is always
     * PRO, and isNotPro is false.
     */
    public final static RunModel runModel =
            "release".equals("release") && !"inner_test".equals("official") ? MyConstants.RunModel.PRO : MyConstants.RunModel.DEV;
    public final static boolean isNotPro = runModel != RunModel.PRO;

    /**
     * The Java system property api.base.url, when set, replaces the base URL.
     */
    public static String getBaseUrl(){

        if (System.getProperty("api.base.url") != null) {
            return System.getProperty("api.base.url");
        } else if (runModel == RunModel.PRO ) {
            return "https://api.app.example/";
        } else if(runModel==RunModel.DEV) {
            return "https://api.app.example/";
        }else {
            return "";
        }
    }
}
