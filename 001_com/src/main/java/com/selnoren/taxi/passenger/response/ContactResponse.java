/*
 * Defines ContactItem, a record of name, mobile and int type exposed through the one-letter
 * accessors getN, getM and getP. As bean properties these read n, m and p.
 */
package com.selnoren.taxi.passenger.response;

public class ContactResponse extends ResponseBean {

    public static class ContactItem {

        /**
         * These are the type codes 1 and 2. An unset type field reads 0, which matches neither
         * code.
         */
        public final static int KIND_FIRST = 1;

        public final static int KIND_SECOND = 2;

        private String name;// 姓名

        private String mobile;// 手机号码

        private int type;// 号码类型

        public String getN() {
            return name;
        }

        public void setN(String name) {
            this.name = name;
        }

        public String getM() {
            return mobile;
        }

        public void setM(String mobile) {
            this.mobile = mobile;
        }

        public int getP() {
            return type;
        }

        public void setP(int type) {
            this.type = type;
        }

        /**
         * Hashes mobile and then name with the multiplier 31, counting null as 0. With both fields
         * null the result is 31*(31*1+0)+0 = 961. Type is left out so that the hash agrees with
         * equals.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ContactItem other = (ContactItem) obj;
            if (mobile == null) {
                if (other.mobile != null)
                    return false;
            } else if (!mobile.equals(other.mobile))
                return false;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            return true;
        }

    }
}
