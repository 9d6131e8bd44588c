/*
 * Maps three fixed provider names to three XML-backed stores for runtime state, settings and the
 * status bar. Each store is built once, when this class loads, from its own file name passed to
 * XmlDataProviderImpl. Callers pass one of the PROVIDER_NAME_* constants to getDateProvider, which
 * reloads that store's data before returning the same shared instance every time. The nested Key*
 * interfaces group the key strings that belong to each store. Because getDateProvider is static
 * synchronized, concurrent lookups and their reloads run one at a time on the class lock.
 */
package com.ralrebex.sipua.common.dataprovider;

public final class DataProvider {

    private static final String TAG = "DataProvider";

    /**
     * These three names are the only inputs getDateProvider recognizes, and matching is exact and
     * case-sensitive through equals.
     */
    public static final String PROVIDER_NAME_STATE = "PROVIDER_STATE";
    public static final String PROVIDER_NAME_SETTING = "PROVIDER_SETTING";
    public static final String PROVIDER_NAME_STATUSBAR = "PROVIDER_STATUSBAR";

    /**
     * 状态缓存
     */
    private static final class StateXmlDataProvider extends XmlDataProviderImpl {

        /**
         * File name for this store, handed to the XmlDataProviderImpl constructor, which decides
         * where it is read from.
         */
        private static final String PATH_STATE = "state.xml";

        public StateXmlDataProvider() {
            super(PATH_STATE);
        }
    }

    /**
     * 设置缓存
     */
    private static final class SettingXmlDataProvider extends XmlDataProviderImpl {

        /**
         * Same pattern as the state store, with its own file so settings and state keys never
         * share a file.
         */
        private static final String PATH_SETTING = "settings.xml";

        public SettingXmlDataProvider() {
            super(PATH_SETTING);
        }
    }

    /**
     * 状态栏缓存
     */
    private static final class StatusBarXmlDataProvider extends XmlDataProviderImpl {

        /**
         * Each nested class has its own private constant, so reusing the name PATH_SETTING here
         * does not clash with the settings store; the value is the status-bar file.
         */
        private static final String PATH_SETTING = "statusbar.xml";

        public StatusBarXmlDataProvider() {
            super(PATH_SETTING);
        }
    }

    // StateXmlDataProvider
    final static StateXmlDataProvider sStateXmlDataProvider = new StateXmlDataProvider();
    // SettingsXmlDataProvider
    final static SettingXmlDataProvider sSettingsXmlDataProvider = new SettingXmlDataProvider();
    // StatusBarXmlDataProvider
    final static StatusBarXmlDataProvider sStatusBarXmlDataProvider = new StatusBarXmlDataProvider();

    /* 重新加载并返回对应的数据提供者，名称未知时返回null */
    public static synchronized XmlDataProvider getDateProvider(String provider) {
        // Calling equals on the constant rather than on the argument means a null name falls
        // through to return null instead of throwing.
        if (PROVIDER_NAME_STATE.equals(provider)) {
            // Data is reloaded on every lookup, before the store is returned. For example,
            // getDateProvider("PROVIDER_SETTING") reloads the settings store and hands back that
            // same object each time.
            sStateXmlDataProvider.reloadAllData();
            return sStateXmlDataProvider;
        } else if (PROVIDER_NAME_SETTING.equals(provider)) {
            sSettingsXmlDataProvider.reloadAllData();
            return sSettingsXmlDataProvider;
        } else if (PROVIDER_NAME_STATUSBAR.equals(provider)) {
            sStatusBarXmlDataProvider.reloadAllData();
            return sStatusBarXmlDataProvider;
        }
        // Any unrecognized name gets null, so callers must check the result before using it.
        return null;
    }

    /**
     * 状态栏Keys
     */
    public interface KeyStatusbar {
        // 是否显示没有状态栏的SIP界面（true/false）
        public static final String STATUSBAR_VISIBILE = "StatusbarVisibile";
    }

    /**
     * 状态keys
     */
    public interface KeyState {
        // 是否正在播放语音
        public static final String STATE_ALERT_VOICE = "STATE_ALERT_VOICE";
        // 是否正在进行群组通话
        public static final String STATE_GQT_STARTED = "STATE_GQT_STARTED";
    }

    /**
     * 配置keys
     */
    public interface KeySettings {
        // 是否在睡眠模式（true/false）
        public static final String SETTING_SLEEP_MODE = "setting_sleep_mode";
        // 安全模式摄像功能
        public static final String SETTING_SECRET_CAMERAID = "SETTING_SECRET_CAMERDID";
        // 安全模式权限
        public static final String SETTING_SECRET_VIDEO = "SETTING_SECRET_VIDEO";
        // 安全模式清理
        public final static String SETTING_SECRET_SIZE_MODE = "SETTING_SECRET_SIZE_MODE";
        // 版本号
        public final static String SETTING_PlATFORM_VERSION = "SETTING_PlATFORM_VERSION";
        // 平台锁屏
        public final static String SETTING_LOCK_SCREEN = "SETTING_LOCK_SCREEN";
        // 平台关机
        public final static String SETTING_PHONE_SHUTDOWN = "SETTING_PHONE_SHUTDOWN";
        // 平台自动拒接
        public final static String SETTING_GSM_AUTO_REJECT = "SETTING_GSM_AUTO_REJECT";
        // 对讲机接口配置
        public final static String SETTING_M6_INTERFACE_SET = "SETTING_M6_INTERFACE_SET";
    }

}
