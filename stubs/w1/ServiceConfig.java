// Stand-in for a parsed service config: selector getDefaultConfigSelector(), retry throttle retryThrottling, policy selection loadBalancingConfig, health-check config healthCheckingConfig.
package w1;

import java.util.Map;
import java.util.Objects;
import u1.ConfigSelector;

public final class ServiceConfig {
    private final ConfigSelector defaultConfigSelector;
    public final Object retryThrottling;
    public final PolicySelection loadBalancingConfig;
    public final Map<String, ?> healthCheckingConfig;

    public ServiceConfig(ConfigSelector defaultConfigSelector, Object retryThrottling, PolicySelection loadBalancingConfig,
            Map<String, ?> healthCheckingConfig) {
        this.defaultConfigSelector = defaultConfigSelector;
        this.retryThrottling = retryThrottling;
        this.loadBalancingConfig = loadBalancingConfig;
        this.healthCheckingConfig = healthCheckingConfig;
    }

    public ConfigSelector getDefaultConfigSelector() {
        return defaultConfigSelector;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceConfig c && Objects.equals(defaultConfigSelector, c.defaultConfigSelector)
                && Objects.equals(retryThrottling, c.retryThrottling)
                && Objects.equals(loadBalancingConfig, c.loadBalancingConfig)
                && Objects.equals(healthCheckingConfig, c.healthCheckingConfig);
    }

    @Override
    public int hashCode() {
        return Objects.hash(defaultConfigSelector, retryThrottling, loadBalancingConfig, healthCheckingConfig);
    }
}
