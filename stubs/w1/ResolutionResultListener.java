// Stand-in for the resolution-result callback a resolver passes in the attributes under RetryingNameResolver.RESOLUTION_RESULT_LISTENER_KEY.
package w1;

public final class ResolutionResultListener {
    public final RetryingNameResolver resolver;

    public ResolutionResultListener(RetryingNameResolver resolver) {
        this.resolver = resolver;
    }
}
