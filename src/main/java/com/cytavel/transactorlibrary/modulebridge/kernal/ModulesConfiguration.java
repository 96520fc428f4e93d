package com.cytavel.transactorlibrary.modulebridge.kernal;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the modules registered: each action's module, each module's navigator, each service's
 * provider.
 */
public class ModulesConfiguration {
    private final Map<String, String> actionModules = new HashMap<>();
    private final Map<String, Navigator> navigators = new HashMap<>();
    private final Map<Class<?>, ServiceProvider<?>> services = new HashMap<>();

    public synchronized void registerActions(String module, List<String> actions) {
        if (module == null || actions == null) {
            return;
        }
        for (String action : actions) {
            actionModules.put(action, module);
        }
    }

    public synchronized void registerNavigator(String module, Navigator navigator) {
        if (module == null || navigator == null) {
            return;
        }
        navigators.put(module, navigator);
    }

    /**
     * @throws NullPointerException  when the service or the provider is null
     * @throws IllegalStateException when the service was registered already
     */
    public synchronized <T> void registerService(Class<? super T> service, ServiceProvider<T> provider) {
        if (service == null || provider == null) {
            throw new NullPointerException("service and provider must not be null");
        }
        if (services.containsKey(service)) {
            throw new IllegalStateException(service.getName() + " is registered already");
        }
        services.put(service, provider);
    }

    public synchronized Navigator findNavigator(String action) {
        String module = actionModules.get(action);
        return module == null ? null : navigators.get(module);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> service) {
        ServiceProvider<?> provider = services.get(service);
        return provider == null ? null : (T) provider.get();
    }
}
