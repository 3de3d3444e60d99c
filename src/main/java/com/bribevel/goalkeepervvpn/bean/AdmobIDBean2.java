/*
 * Reduced form of the AdmobIDBean shape: the same code, msg and data list with nested DataDTO,
 * GlobalDTO and AdsDTO classes. Here GlobalDTO keeps only loadingTime, network and openStayTime,
 * and AdsDTO only adName, adId, adType, adPlace and platForm. There are no toString overrides, so
 * printing an instance shows only the class name and hash code. The nested classes are separate
 * types from AdmobIDBean's, so moving values between the two means copying field by field.
 */
package com.bribevel.goalkeepervvpn.bean;

import java.util.List;

public class AdmobIDBean2 {

    /**
     * Boxed; null when unset, and unboxing a null value throws NullPointerException.
     */
    private Integer code;
    private String msg;
    private List<DataDTO> data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * Each entry pairs one settings block with one ad description, and either may be null.
     */
    public static class DataDTO {

        private GlobalDTO global;
        private AdsDTO ads;

        public GlobalDTO getGlobal() {
            return global;
        }

        public void setGlobal(GlobalDTO global) {
            this.global = global;
        }

        public AdsDTO getAds() {
            return ads;
        }

        public void setAds(AdsDTO ads) {
            this.ads = ads;
        }

        /**
         * These Integers remain null rather than 0 when never set.
         */
        public static class GlobalDTO {

            private Integer loadingTime;
            private Integer network;
            private Integer openStayTime;

            public Integer getLoadingTime() {
                return loadingTime;
            }

            public void setLoadingTime(Integer loadingTime) {
                this.loadingTime = loadingTime;
            }

            public Integer getNetwork() {
                return network;
            }

            public void setNetwork(Integer network) {
                this.network = network;
            }

            public Integer getOpenStayTime() {
                return openStayTime;
            }

            public void setOpenStayTime(Integer openStayTime) {
                this.openStayTime = openStayTime;
            }
        }

        /**
         * Values are stored exactly as passed, with no trimming or checks.
         */
        public static class AdsDTO {

            private String adName;
            private String adId;
            private Integer adType;
            private Integer adPlace;
            private String platForm;

            public String getAdName() {
                return adName;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdId() {
                return adId;
            }

            public void setAdId(String adId) {
                this.adId = adId;
            }

            public Integer getAdType() {
                return adType;
            }

            public void setAdType(Integer adType) {
                this.adType = adType;
            }

            public Integer getAdPlace() {
                return adPlace;
            }

            public void setAdPlace(Integer adPlace) {
                this.adPlace = adPlace;
            }

            public String getPlatForm() {
                return platForm;
            }

            public void setPlatForm(String platForm) {
                this.platForm = platForm;
            }
        }
    }
}
