package cn.pelbeto.maifutong.bean;

/**
 * Only its merchant entries (DataBean) are used, by MerchanListAdapter.
 */
public class LoginBean {

    public static class DataBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
