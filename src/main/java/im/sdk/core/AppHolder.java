package im.sdk.core;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;

import java.util.Map;

/**
 * The SDK's process-wide session: the signed-in client and, once loaded, the customer roster.
 */
public class AppHolder {
    private static final AppHolder instance = new AppHolder();

    private final ClientManager clientManager = new ClientManager();
    private volatile Map<String, RosterElementEntity> customerRoster;

    public static AppHolder getInstance() {
        return instance;
    }

    public ClientManager getClientManager() {
        return clientManager;
    }

    /** Customers by uid; null until the customer list has been loaded. */
    public Map<String, RosterElementEntity> getCustomerRoster() {
        return customerRoster;
    }

    public void setCustomerRoster(Map<String, RosterElementEntity> customerRoster) {
        this.customerRoster = customerRoster;
    }
}
