/*
 * Holds the same response shape as NewDataJson: name, msg, code and a DataDTO with two string
 * lists, a timestamp, an update string, and NewServer entries that each hold NewUseServer entries.
 * None of its classes implement Serializable, and the NewServer childNode list is an ordinary
 * field. NewServer and NewUseServer extend BaseExpandNode, so a NewServer can be an expandable
 * parent whose children come only from addChildNode. A NewUseServer reports no children.
 */
package com.bribevel.goalkeepervvpn.bean;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

public class NewDataJson2 {

    private String name;
    private String msg;
    /**
     * Boxed, so a missing code stays null; unboxing it to an int throws NullPointerException.
     */
    private Integer code;
    /**
     * Null until setData runs; the getter returns this very object rather than a copy.
     */
    private DataDTO data;

    public Integer getCode() {
        return this.code;
    }

    public DataDTO getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getName() {
        return this.name;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * DataDTO.toString is called for data, so the result includes every nested server entry.
     */
    public String toString() {
        return "NewDataJson2{name='" + this.name + '\'' + ", msg='" + this.msg + '\'' + ", code=" + this.code + ", data=" + this.data + '}';
    }

    /**
     * Unlike NewDataJson.DataDTO it does not implement Serializable, so it cannot be passed where
     * a Serializable is required.
     */
    public static class DataDTO {
        private List<String> certificateList;
        private List<String> priorityCountry;
        private List<NewServer> serverList;
        /**
         * Boxed and null until set; unboxing it while null throws NullPointerException.
         */
        private Long timestamp;
        private String update;

        /**
         * The list getters return the stored list directly, so modifying the result changes this
         * DTO.
         */
        public List<String> getCertificateList() {
            return this.certificateList;
        }

        public List<String> getPriorityCountry() {
            return this.priorityCountry;
        }

        public List<NewServer> getServerList() {
            return this.serverList;
        }

        public Long getTimestamp() {
            return this.timestamp;
        }

        public String getUpdate() {
            return this.update;
        }

        /**
         * The list setters store the given reference, so the caller and this DTO share one list.
         */
        public void setCertificateList(List<String> list) {
            this.certificateList = list;
        }

        public void setPriorityCountry(List<String> list) {
            this.priorityCountry = list;
        }

        public void setServerList(List<NewServer> list) {
            this.serverList = list;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        public void setUpdate(String update) {
            this.update = update;
        }

        public String toString() {
            return "DataDTO{serverList=" + this.serverList + ", priorityCountry=" + this.priorityCountry + ", certificateList=" + this.certificateList + ", timestamp=" + this.timestamp + ", update='" + this.update + '\'' + '}';
        }

        /**
         * Expandable parent node whose useServerList holds the server data and whose childNode
         * holds what the tree shows; addChildNode fills only childNode.
         */
        public static class NewServer extends BaseExpandNode {
            /**
             * Plain field that starts null; unlike the transient one in NewDataJson.NewServer,
             * nothing marks it to be skipped.
             */
            private List<BaseNode> childNode;
            private String country;
            /**
             * Primitive, so it reads 0 when never set.
             */
            private int countryImage;
            private String countrys;
            private String procType;
            private String topPing;
            private List<NewUseServer> useServerList;

            /**
             * Skips null, creates the list lazily on the first real node, and keeps duplicates and
             * insertion order. For example, adding B, then null, then C gives [B, C].
             */
            public void addChildNode(@Nullable BaseNode treeNode) {
                if (treeNode == null) {
                    return;
                }
                if (this.childNode == null) {
                    this.childNode = new ArrayList();
                }
                this.childNode.add(treeNode);
            }

            /**
             * Null until addChildNode has stored at least one node; afterwards it returns the live
             * list, not a copy.
             */
            @Override
            @Nullable
            public List<BaseNode> getChildNode() {
                return this.childNode;
            }

            public String getCountry() {
                return this.country;
            }

            public int getCountryImage() {
                return this.countryImage;
            }

            public String getCountrys() {
                return this.countrys;
            }

            /**
             * Returns useServerList, which is separate from the childNode list.
             */
            public List<NewUseServer> getNewUseServers() {
                return this.useServerList;
            }

            public String getProcType() {
                return this.procType;
            }

            public String getTopPing() {
                return this.topPing;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setCountryImage(int countryImage) {
                this.countryImage = countryImage;
            }

            public void setCountrys(String countrys) {
                this.countrys = countrys;
            }

            public void setNewUseServers(List<NewUseServer> list) {
                this.useServerList = list;
            }

            public void setProcType(String procType) {
                this.procType = procType;
            }

            public void setTopPing(String topPing) {
                this.topPing = topPing;
            }

            /**
             * Prints country, countrys, countryImage, procType and the server list; topPing is not
             * among them.
             */
            public String toString() {
                return "newServer{" + ", country='" + this.country + '\'' + ", countrys='" + this.countrys + '\'' + ", countryImage=" + this.countryImage + ", procType='" + this.procType + '\'' + ", newUseServers=" + this.useServerList + '}';
            }

            /**
             * Leaf entry holding one server's own country, city, ip, port, ping and procType
             * values.
             */
            public static class NewUseServer extends BaseExpandNode {
                private String certificate;
                private String city;
                private String country;
                private int countryImage;
                private String countrys;
                private Integer cversion;
                private String ip;
                /**
                 * Primitive boolean that starts false until setXuan(true) is called.
                 */
                private boolean isXuan;
                private String ping;
                private String port;
                private String procType;
                /**
                 * Boxed like cversion, so both can be null and unboxing either while null throws
                 * NullPointerException.
                 */
                private Integer vip;

                public String getCertificate() {
                    return this.certificate;
                }

                /**
                 * Always returns null, which makes this a node with no children.
                 */
                @Override
                @Nullable
                public List<BaseNode> getChildNode() {
                    return null;
                }

                public String getCity() {
                    return this.city;
                }

                public String getCountry() {
                    return this.country;
                }

                public int getCountryImage() {
                    return this.countryImage;
                }

                public String getCountrys() {
                    return this.countrys;
                }

                public Integer getCversion() {
                    return this.cversion;
                }

                public String getIp() {
                    return this.ip;
                }

                public String getPing() {
                    return this.ping;
                }

                public String getPort() {
                    return this.port;
                }

                public String getProcType() {
                    return this.procType;
                }

                public Integer getVip() {
                    return this.vip;
                }

                public boolean isXuan() {
                    return this.isXuan;
                }

                public void setCertificate(String certificate) {
                    this.certificate = certificate;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public void setCountry(String country) {
                    this.country = country;
                }

                public void setCountryImage(int countryImage) {
                    this.countryImage = countryImage;
                }

                public void setCountrys(String countrys) {
                    this.countrys = countrys;
                }

                public void setCversion(Integer cversion) {
                    this.cversion = cversion;
                }

                public void setIp(String ip) {
                    this.ip = ip;
                }

                public void setPing(String ping) {
                    this.ping = ping;
                }

                public void setPort(String port) {
                    this.port = port;
                }

                public void setProcType(String procType) {
                    this.procType = procType;
                }

                public void setVip(Integer vip) {
                    this.vip = vip;
                }

                public void setXuan(boolean isXuan) {
                    this.isXuan = isXuan;
                }

                public String toString() {
                    return "NewUseServer{countryImage=" + this.countryImage + ", countrys='" + this.countrys + '\'' + ", country='" + this.country + '\'' + ", city='" + this.city + '\'' + ", port='" + this.port + '\'' + ", ip='" + this.ip + '\'' + ", certificate='" + this.certificate + '\'' + ", vip=" + this.vip + ", cversion=" + this.cversion + ", isXuan=" + this.isXuan + ", ping='" + this.ping + '\'' + ", procType='" + this.procType + '\'' + '}';
                }
            }
        }
    }
}
