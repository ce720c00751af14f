/*
 * Models a list of stations as a nested tree. The envelope has success, code, msg and a list of
 * DataBean station records. Each station carries location, naming and logo strings, a flat set of
 * oil fields, and a list of OilBean groups. Each OilBean holds ListBean fuel entries, and each
 * ListBean holds GunNosBean entries of one int. Reading a gun number walks getData, getOil,
 * getList and then getGunNos, and any of those lists may be null. Every class in the tree
 * implements Serializable so the whole graph can be written as one object; no method computes or
 * checks a value.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a Gas_Bean writes its data list and every object reachable from it, so
 * each nested class must implement Serializable or writing fails with NotSerializableException. No
 * serialVersionUID is declared, so the runtime computes one from the class shape. Adding or
 * renaming a field changes it, and reading an older serialized form then throws
 * InvalidClassException.
 */
public class Gas_Bean implements Serializable {

    /**
     * Default values are false, 0 and null until the setters run.
     */
    private boolean success;
    private int code;
    private String msg;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One station record. Its coordinates and distance are strings, while oiltype and gastype are
     * ints.
     */
    public static class DataBean implements Serializable {

        /**
         * Any numeric use needs a parse: Double.parseDouble("116.40") gives 116.4, an empty string
         * throws NumberFormatException and null throws NullPointerException.
         */
        private String distance;
        /**
         * Because these are ints, an unset value reads as 0 rather than null, and a real 0 cannot
         * be told apart from a missing one.
         */
        private int oiltype;
        private int gastype;
        private String gasaddress;
        private String gaslng;
        private String gasinvoice;
        private String gascounty;
        private String gaslat;
        private String gasname;
        private String gasid;
        private String gascity;
        private String gassmalllogo;
        private String gasprovince;
        /**
         * These station-level oil fields (official, gun and vip price, name, number, reduce) are
         * kept separately from the per-fuel values inside oil. Setting one set never updates the
         * other.
         */
        private String oilofficialprice;
        private String gasfrom;
        private String oilgunprice;
        private String oilname;
        private String gasbiglogo;
        private String oilno;
        private String reduce;
        private String oilvipprice;
        /**
         * Null until setOil runs; holds the caller's list reference.
         */
        private List<OilBean> oil;

        public String getGasfrom() {
            return gasfrom;
        }

        public void setGasfrom(String gasfrom) {
            this.gasfrom = gasfrom;
        }

        public List<OilBean> getOil() {
            return oil;
        }

        public void setOil(List<OilBean> oil) {
            this.oil = oil;
        }

        public String getReduce() {
            return reduce;
        }

        public void setReduce(String reduce) {
            this.reduce = reduce;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public int getGastype() {
            return gastype;
        }

        public void setGastype(int gastype) {
            this.gastype = gastype;
        }

        public String getOilvipprice() {
            return oilvipprice;
        }

        public void setOilvipprice(String oilvipprice) {
            this.oilvipprice = oilvipprice;
        }

        public String getGasaddress() {
            return gasaddress;
        }

        public void setGasaddress(String gasaddress) {
            this.gasaddress = gasaddress;
        }

        public String getGaslng() {
            return gaslng;
        }

        public void setGaslng(String gaslng) {
            this.gaslng = gaslng;
        }

        public String getGasinvoice() {
            return gasinvoice;
        }

        public void setGasinvoice(String gasinvoice) {
            this.gasinvoice = gasinvoice;
        }

        public int getOiltype() {
            return oiltype;
        }

        public void setOiltype(int oiltype) {
            this.oiltype = oiltype;
        }

        public String getGascounty() {
            return gascounty;
        }

        public void setGascounty(String gascounty) {
            this.gascounty = gascounty;
        }

        public String getGaslat() {
            return gaslat;
        }

        public void setGaslat(String gaslat) {
            this.gaslat = gaslat;
        }

        public String getGasname() {
            return gasname;
        }

        public void setGasname(String gasname) {
            this.gasname = gasname;
        }

        public String getGasid() {
            return gasid;
        }

        public void setGasid(String gasid) {
            this.gasid = gasid;
        }

        public String getGascity() {
            return gascity;
        }

        public void setGascity(String gascity) {
            this.gascity = gascity;
        }

        public String getGassmalllogo() {
            return gassmalllogo;
        }

        public void setGassmalllogo(String gassmalllogo) {
            this.gassmalllogo = gassmalllogo;
        }

        public String getGasprovince() {
            return gasprovince;
        }

        public void setGasprovince(String gasprovince) {
            this.gasprovince = gasprovince;
        }

        public String getOilofficialprice() {
            return oilofficialprice;
        }

        public void setOilofficialprice(String oilofficialprice) {
            this.oilofficialprice = oilofficialprice;
        }

        public String getOilgunprice() {
            return oilgunprice;
        }

        public void setOilgunprice(String oilgunprice) {
            this.oilgunprice = oilgunprice;
        }

        public String getOilname() {
            return oilname;
        }

        public void setOilname(String oilname) {
            this.oilname = oilname;
        }

        public String getGasbiglogo() {
            return gasbiglogo;
        }

        public void setGasbiglogo(String gasbiglogo) {
            this.gasbiglogo = gasbiglogo;
        }

        public String getOilno() {
            return oilno;
        }

        public void setOilno(String oilno) {
            this.oilno = oilno;
        }

        /**
         * One group of fuels, labelled by an int oiltype and a name. Its list holds the entries of
         * that group.
         */
        public static class OilBean implements Serializable {

            private int oiltype;
            private String name;
            private List<ListBean> list;

            public int getOiltype() {
                return oiltype;
            }

            public void setOiltype(int oiltype) {
                this.oiltype = oiltype;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One fuel entry. Its number property is oilNo with a capital N, so the accessors are
             * getOilNo and setOilNo. The station-level copy uses getOilno, and code copying
             * between levels must call each by its own name.
             */
            public static class ListBean implements Serializable {

                private String oilvipprice;
                private String oilNo;
                private String oilname;
                private int oiltype;
                private String oilofficialprice;
                private String oilgunprice;
                private String reduce;
                /**
                 * reduce and reduce_gas are two independent strings with no computed link.
                 */
                private String reduce_gas;
                /**
                 * Null until setGunNos runs. Each element wraps one int rather than being a bare
                 * Integer.
                 */
                private List<GunNosBean> gunNos;

                public String getReduce_gas() {
                    return reduce_gas;
                }

                public void setReduce_gas(String reduce_gas) {
                    this.reduce_gas = reduce_gas;
                }

                public String getReduce() {
                    return reduce;
                }

                public void setReduce(String reduce) {
                    this.reduce = reduce;
                }

                public String getOilNo() {
                    return oilNo;
                }

                public void setOilNo(String oilNo) {
                    this.oilNo = oilNo;
                }

                public String getOilname() {
                    return oilname;
                }

                public void setOilname(String oilname) {
                    this.oilname = oilname;
                }

                public int getOiltype() {
                    return oiltype;
                }

                public void setOiltype(int oiltype) {
                    this.oiltype = oiltype;
                }

                public String getOilofficialprice() {
                    return oilofficialprice;
                }

                public void setOilofficialprice(String oilofficialprice) {
                    this.oilofficialprice = oilofficialprice;
                }

                public String getOilgunprice() {
                    return oilgunprice;
                }

                public void setOilgunprice(String oilgunprice) {
                    this.oilgunprice = oilgunprice;
                }

                public String getOilvipprice() {
                    return oilvipprice;
                }

                public void setOilvipprice(String oilvipprice) {
                    this.oilvipprice = oilvipprice;
                }

                public List<GunNosBean> getGunNos() {
                    return gunNos;
                }

                public void setGunNos(List<GunNosBean> gunNos) {
                    this.gunNos = gunNos;
                }

                /**
                 * Wraps a single int gunNo in its own serializable object. An unset value reads as
                 * 0.
                 */
                public static class GunNosBean implements Serializable {

                    private int gunNo;

                    public int getGunNo() {
                        return gunNo;
                    }

                    public void setGunNo(int gunNo) {
                        this.gunNo = gunNo;
                    }
                }
            }
        }
    }
}
