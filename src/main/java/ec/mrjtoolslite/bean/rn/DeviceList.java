/*
 * Holds a parameter bean for the rn layer: the type string from RNParam plus a ParamBean with a
 * customer id and a set of permission flags. The nested beans are plain get/set holders with no
 * logic.
 */
package ec.mrjtoolslite.bean.rn;

public class DeviceList extends RNParam{

    /**
     * Null until set, so a reader must check it before reaching customerId or permission.
     */
    private ParamBean param;

    public ParamBean getParam() {
        return param;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    public static class ParamBean {

        private String customerId;
        private PermissionBean permission;

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public PermissionBean getPermission() {
            return permission;
        }

        public void setPermission(PermissionBean permission) {
            this.permission = permission;
        }

        /**
         * Each flag is a primitive boolean, so any flag never set reads as false.
         */
        public static class PermissionBean {

            private boolean allowParamAlgorithm;
            private boolean allowParamBase;
            private boolean allowRestart;
            private boolean allowGrap;
            private boolean allowDelNet;

            public boolean isAllowParamBase() {
                return allowParamBase;
            }

            public void setAllowParamBase(boolean allowParamBase) {
                this.allowParamBase = allowParamBase;
            }

            public boolean isAllowGrap() {
                return allowGrap;
            }

            public void setAllowGrap(boolean allowGrap) {
                this.allowGrap = allowGrap;
            }

            public boolean isAllowRestart() {
                return allowRestart;
            }

            public void setAllowRestart(boolean allowRestart) {
                this.allowRestart = allowRestart;
            }

            public boolean isAllowDelNet() {
                return allowDelNet;
            }

            public void setAllowDelNet(boolean allowDelNet) {
                this.allowDelNet = allowDelNet;
            }
        }
    }
}
