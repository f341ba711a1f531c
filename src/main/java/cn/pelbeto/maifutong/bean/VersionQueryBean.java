package cn.pelbeto.maifutong.bean;

/**
 * Answer of the version check, {"code","result"} (not the usual envelope); result is null when
 * the server has no version for the platform.
 */
public class VersionQueryBean {

    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * The newest version; isForce 2 means the update is forced.
     */
    public static class ResultBean {

        private int versionCode;
        private String versionName;
        private String updateMessage;
        private int isForce;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public int getIsForce() {
            return isForce;
        }
    }
}
