/*
 * Plain data holder for a response with a numeric code, a message and a list of entries, each
 * pairing one GlobalDTO settings block with one AdsDTO ad description. Values are set through
 * setters and read back unchanged, and no method validates or converts them. Every Integer field
 * may be null when never set, while update is a primitive that defaults to false. The toString
 * methods nest, so printing the outer bean prints every entry's global and ads blocks.
 */
package com.bribevel.goalkeepervvpn.bean;

import java.util.List;

public class AdmobIDBean {

    /**
     * Boxed, so an unset code stays null rather than 0; unboxing a null code, for example in code
     * == 0, throws NullPointerException.
     */
    private Integer code;
    private String msg;
    /**
     * May be null or empty. Each element carries its own global and ads pair, so settings can
     * differ from entry to entry.
     */
    private List<DataDTO> data;
    @Override
    public String toString() {
        // Builds its text from DataDTO.toString for the list; for example code 200, msg "ok" and
        // no data prints AdmobIDBean{code=200, msg='ok', data=null}.
        return "AdmobIDBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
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

    public static class DataDTO {

        /**
         * Either part may be null; the getters return exactly what was set.
         */
        private GlobalDTO global;
        private AdsDTO ads;
        @Override
        public String toString() {
            return "DataDTO{" +
                    "global=" + global +
                    ", ads=" + ads +
                    '}';
        }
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
         * Settings block in which each Integer stays null when unset, so readers need a fallback
         * before doing arithmetic with any of them.
         */
        public static class GlobalDTO {

            private Integer loadingTime;
            private Integer network;
            private Integer openStayTime;
            /**
             * Primitive, unlike the fields around it, so an unset value reads as false and never
             * as null.
             */
            private boolean update;
            private Integer gmsStatus;
            private Integer preloadCount;
            private Integer flushTime;
            @Override
            public String toString() {
                return "GlobalDTO{" +
                        "loadingTime=" + loadingTime +
                        ", network=" + network +
                        ", openStayTime=" + openStayTime +
                        ", update=" + update +
                        ", gmsStatus=" + gmsStatus +
                        ", preloadCount=" + preloadCount +
                        ", flushTime=" + flushTime +
                        '}';
            }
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

            /**
             * getUpdate and isUpdate both read the same field; changing one without the other
             * would make the two getters disagree.
             */
            public boolean getUpdate() {
                return update;
            }

            public boolean isUpdate() {
                return update;
            }
            public void setUpdate(boolean update) {
                this.update = update;
            }

            public Integer getGmsStatus() {
                return gmsStatus;
            }

            public void setGmsStatus(Integer gmsStatus) {
                this.gmsStatus = gmsStatus;
            }

            public Integer getPreloadCount() {
                return preloadCount;
            }

            public void setPreloadCount(Integer preloadCount) {
                this.preloadCount = preloadCount;
            }

            public Integer getFlushTime() {
                return flushTime;
            }

            public void setFlushTime(Integer flushTime) {
                this.flushTime = flushTime;
            }
        }

        /**
         * One ad description whose strings adName, adId and platForm are kept exactly as passed,
         * and whose Integer fields stay null when absent.
         */
        public static class AdsDTO {

            private String adName;
            private String adId;
            private Integer adType;
            private Integer adPlace;
            private String platForm;
            private Integer blockNum;
            private Integer blockMill;
            private Integer weight;
            private Integer high;
            @Override
            public String toString() {
                // Strings are wrapped in single quotes and numbers are not; for example adName "x"
                // with weight 3 prints adName='x' and weight=3, and an unset string prints as
                // 'null'.
                return "AdsDTO{" +
                        "adName='" + adName + '\'' +
                        ", adId='" + adId + '\'' +
                        ", adType=" + adType +
                        ", adPlace=" + adPlace +
                        ", platForm='" + platForm + '\'' +
                        ", blockNum=" + blockNum +
                        ", blockMill=" + blockMill +
                        ", weight=" + weight +
                        ", high=" + high +
                        '}';
            }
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

            public Integer getBlockNum() {
                return blockNum;
            }

            public void setBlockNum(Integer blockNum) {
                this.blockNum = blockNum;
            }

            public Integer getBlockMill() {
                return blockMill;
            }

            public void setBlockMill(Integer blockMill) {
                this.blockMill = blockMill;
            }

            public Integer getWeight() {
                return weight;
            }

            public void setWeight(Integer weight) {
                this.weight = weight;
            }

            public Integer getHigh() {
                return high;
            }

            public void setHigh(Integer high) {
                this.high = high;
            }
        }
    }
}
