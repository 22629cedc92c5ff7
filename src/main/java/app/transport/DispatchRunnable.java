/*
 * Packs many small deferred actions into one Runnable class: kind picks the branch in run(), outer
 * is the object acted on, and payload is its argument. Branches resume coroutine continuations,
 * drain a LimitedDispatcher's queue in batches, apply popup and typeface results, undo Android
 * network registrations, replay deferred gRPC call, stream and listener operations, and drive
 * subchannel address changes, transport failures, name-resolution results and hedged attempts.
 * Cases 24 and 25 form a loop: a 25 creates a substream and queues a 24 that points back at it,
 * and that 24 may schedule the next 25. The only field run() writes is payload, in case 2.
 */
package app.transport;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.net.SocketAddress;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.android.HandlerContext;
import com.google.common.base.Preconditions;

import io.grpc.ConnectivityState;
import io.grpc.EquivalentAddressGroup;
import io.grpc.Status;
import io.grpc.SynchronizationContext;

import w1.AddressIndex;
import w1.ClientTransport;
import w1.EndOfCurrentBackoff;
import w1.HedgingState;
import w1.InternalSubchannel;
import w1.LbHelperImpl;
import w1.ManagedChannelImpl;
import w1.NameResolverListener;
import w1.PendingCall;
import w1.PendingConfigSelector;
import w1.PolicySelection;
import w1.RealChannel;
import w1.ResolutionResultListener;
import w1.RetriableStream;
import w1.RetryingNameResolver;
import w1.ServiceConfig;
import w1.Substream;
import w1.Throttle;

/**
 * Runnable whose work is selected by {@code kind}; {@code outer} is the object the work
 * is done on and {@code payload} its argument.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run(). Each value from 0 to 28 has its own case, and any other value
     * falls to the default branch, which casts payload to a Consumer.
     */
    public final int kind;

    /** Argument of the selected work; replaced while draining queued tasks. */
    public Object payload;

    /** Object the selected work is done on. */
    public final Object outer;

    /**
     * No argument is checked here, so a payload or outer of the wrong type only shows up when
     * run() reaches that branch's cast, as a ClassCastException.
     */
    public DispatchRunnable(int kind, Object payload, Object outer) {
        this.kind = kind;
        this.payload = payload;
        this.outer = outer;
    }

    /**
     * Sets the same three fields, taking them in the order outer, payload, kind; the boolean is
     * not stored. Cases 24 and 25 build their follow-up runnables through this form.
     */
    public DispatchRunnable(Object outer, Object payload, int kind, boolean overload) {
        this.kind = kind;
        this.outer = outer;
        this.payload = payload;
    }

    /**
     * Each call runs the one branch chosen by kind; several branches call into objects reached
     * through outer, so outer must hold the type that branch casts it to.
     */
    @Override
    public final void run() {
        switch (kind) {
            // resumeUndispatched resumes the continuation on the current thread with Unit when its
            // dispatcher is the one given in payload, instead of dispatching it again.
            case 0 -> {
                CoroutineDispatcher dispatcher = (CoroutineDispatcher) this.payload;
                ((CancellableContinuation) outer).resumeUndispatched(dispatcher, kotlin.Unit.INSTANCE);
            }

            // Same as case 0, except that the dispatcher in payload is the Android HandlerContext.
            case 1 -> {
                ((CancellableContinuation) outer).resumeUndispatched((HandlerContext) this.payload,
                        kotlin.Unit.INSTANCE);
            }

            case 2 -> {
                // Runs tasks from owner.obtainTaskOrDeallocateWorker() one after another. A
                // throwing task goes to handleCoroutineException and the loop carries on.
                int executed = 0;
                // owner and dispatcher are declared outside the loop because the dispatch after it
                // uses the values from the final iteration.
                g2.LimitedDispatcher owner;
                CoroutineDispatcher dispatcher;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable ex) {
                        CoroutineExceptionHandlerKt.handleCoroutineException(
                                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, ex);
                    }
                    // When obtainTaskOrDeallocateWorker returns null the loop ends with a plain
                    // return, and nothing is dispatched.
                    owner = (g2.LimitedDispatcher) outer;
                    Runnable next = owner.obtainTaskOrDeallocateWorker();
                    if (next == null) {
                        return;
                    }
                    // The next task is kept in payload, so if this runnable is handed back through
                    // dispatcher.dispatch it runs that task first.
                    this.payload = next;
                    // From the 16th task on, executed stays at 16 or more, so
                    // dispatcher.isDispatchNeeded is asked after every further task until it
                    // returns true.
                    if (++executed < 16) {
                        continue;
                    }
                    // After 16 tasks, hand this runnable back to the dispatcher if it asks for it.
                    dispatcher = owner.dispatcher;
                    // For example, with 20 queued tasks and isDispatchNeeded returning true after
                    // the 16th, tasks 1 to 16 run here and the 17th waits in payload. It runs
                    // first when the dispatcher calls run() on this object again, and executed,
                    // being a local, starts from 0 on that new call.
                    if (dispatcher.isDispatchNeeded(owner)) {
                        break;
                    }
                }
                // Reached only through the break, so dispatcher and owner always hold the values
                // just read in that iteration. The same object is passed, which keeps the waiting
                // task in payload.
                dispatcher.dispatch(owner, this);
            }

            // outer is the presenter that owns anchor, overflowPopup and pendingShowTask, and
            // payload is the popup entry waiting to be shown.
            case 3 -> {
                j.ActionMenuPresenter popup = (j.ActionMenuPresenter) outer;
                View anchor = popup.anchor;
                // The pending entry is only applied while the anchor is attached to a window, but
                // pendingShowTask is cleared in every case.
                if (anchor != null && anchor.getWindowToken() != null) {
                    j.OverflowPopup pending = (j.OverflowPopup) this.payload;
                    // When isShowing() is true the entry is stored as is. Otherwise it is stored
                    // only if anchor is set, after showPopup(0, 0, false, false).
                    if (!pending.isShowing()) {
                        // A non-showing entry with no anchor of its own is dropped, and
                        // overflowPopup keeps its previous value.
                        if (pending.anchor != null) {
                            pending.showPopup(0, 0, false, false);
                            popup.overflowPopup = pending;
                        }
                    } else {
                        popup.overflowPopup = pending;
                    }
                }
                popup.pendingShowTask = null;
            }

            case 4 -> {
                // The helper is held weakly. If it has been collected, or asyncFontPending is
                // false, the typeface is dropped.
                j.TextHelper helper = (j.TextHelper) ((WeakReference) this.payload).get();
                if (helper != null && helper.asyncFontPending) {
                    TextView view = helper.view;
                    // outer carries the loaded Typeface. It is applied to the view first and then
                    // kept in fontTypeface, so both refer to the same object.
                    Typeface typeface = (Typeface) outer;
                    view.setTypeface(typeface);
                    helper.fontTypeface = typeface;
                }
            }

            // Cases 5 and 6 undo a registration: payload is the callback or receiver, and outer
            // supplies the ConnectivityManager or Context it is removed from.
            case 5 -> ((v1.AndroidChannel) outer).connectivityManager
                    .unregisterNetworkCallback((v1.DefaultNetworkCallback) this.payload);

            case 6 -> ((v1.AndroidChannel) outer).context.unregisterReceiver((v1.NetworkReceiver) this.payload);

            case 7 -> {
                // The StringBuilder in payload is read with toString() only when this task runs,
                // so any text appended before then is part of the description. The call is then
                // cancelled with true as the second argument.
                Status status = Status.DEADLINE_EXCEEDED.withDescription(((StringBuilder) this.payload).toString());
                ((w1.DelayedClientCall) outer).cancel(status, true);
            }

            case 8 -> {
                // The stored Status is split into its description and its cause, the two arguments
                // that ClientCall.cancel takes.
                io.grpc.ClientCall handler = ((w1.DelayedClientCall) outer).realCall;
                Status status = (Status) this.payload;
                handler.cancel(status.getDescription(), status.getCause());
            }

            // Cases 9 and 11 to 17 replay one operation on the realCall, realStream or
            // realListener that outer holds, with payload as the argument. That field must already
            // be set when the task runs.
            case 9 -> ((w1.DelayedClientCall) outer).realCall.sendMessage(this.payload);

            // This only passes the channel's shutdown flag and the message to
            // Preconditions.checkState; no state is changed here.
            case 10 -> Preconditions.checkState(((w1.HelperTask) outer).helper.channel.shutdown.get(),
                    "Channel must have been shut down");

            case 11 -> ((w1.DelayedStream) outer).realStream.setCompressor((u1.MessageCompressor) this.payload);

            case 12 -> ((w1.DelayedStream) outer).realStream
                    .setDecompressorRegistry((u1.MessageDecompressors) this.payload);

            case 13 -> ((w1.DelayedStream) outer).realStream.setDeadline((u1.CallDeadline) this.payload);

            case 14 -> ((w1.DelayedStream) outer).realStream.writeMessage((B1.MessageStream) this.payload);

            case 15 -> ((w1.DelayedStream) outer).realStream.cancel((Status) this.payload);

            // The listener-side counterparts hand headers or a message producer from payload to
            // realListener.
            case 16 -> ((w1.DelayedStreamListener) outer).realListener
                    .messagesAvailable((E.MessageProducer) this.payload);

            case 17 -> ((w1.DelayedStreamListener) outer).realListener.headersRead((io.grpc.Metadata) this.payload);

            // Applies the new address list in payload to the InternalSubchannel in outer.
            // addressIndex.addressGroups and the subchannel's own addressGroups receive the same
            // list object.
            case 18 -> {
                AddressIndex addressIndex = ((InternalSubchannel) outer).addressIndex;
                // The current address is read before the list is replaced, because groupIndex and
                // addressIndex index the old list.
                SocketAddress previousAddress = addressIndex.addressGroups.get(addressIndex.groupIndex).getAddresses()
                        .get(addressIndex.addressIndex);
                AddressIndex index = ((InternalSubchannel) outer).addressIndex;
                index.addressGroups = (List) this.payload;
                // After the reset, the position is restored below only when the previous address
                // still appears in the new list.
                index.reset();
                ((InternalSubchannel) outer).addressGroups = (List) this.payload;
                ConnectivityState state = ((InternalSubchannel) outer).state.getState();
                ClientTransport replacedTransport;
                // Falling out of addressKept, or breaking it, sets replacedTransport to null.
                // Breaking transportTaken skips that assignment, keeping the READY transport just
                // removed so it can be closed later.
                transportTaken: {
                    addressKept: {
                        // Only READY and CONNECTING subchannels react further. In IDLE,
                        // TRANSIENT_FAILURE or SHUTDOWN the new list is stored and nothing else
                        // changes.
                        if (state == ConnectivityState.READY
                                || ((InternalSubchannel) outer).state.getState() == ConnectivityState.CONNECTING) {
                            AddressIndex list = ((InternalSubchannel) outer).addressIndex;
                            // The new groups are searched in order, and the first group and
                            // position holding previousAddress become the current position. For
                            // example, if the address is now third in group 1, the result is
                            // groupIndex=1 and addressIndex=2.
                            for (int group = 0; group < list.addressGroups.size(); group++) {
                                int position = list.addressGroups.get(group).getAddresses().indexOf(previousAddress);
                                if (position != -1) {
                                    list.groupIndex = group;
                                    list.addressIndex = position;
                                    break addressKept;
                                }
                            }
                            // If the subchannel is READY and the address is gone, the active
                            // transport activeTransport is taken out and the state goes to IDLE.
                            // The transport is closed later, below.
                            if (((InternalSubchannel) outer).state.getState() == ConnectivityState.READY) {
                                replacedTransport = ((InternalSubchannel) outer).activeTransport;
                                ((InternalSubchannel) outer).activeTransport = null;
                                ((InternalSubchannel) outer).addressIndex.reset();
                                InternalSubchannel.gotoNonErrorState((InternalSubchannel) outer,
                                        ConnectivityState.IDLE);
                                break transportTaken;
                            }
                            ((InternalSubchannel) outer).pendingTransport.shutdown(Status.UNAVAILABLE
                                    .withDescription("InternalSubchannel closed pending transport due to address change"));
                            // This is the CONNECTING case whose address vanished. The attempt was
                            // shut down just above, and pendingTransport is cleared and the index
                            // reset before startNewTransport, so the new attempt starts from the
                            // reset position of the new list.
                            InternalSubchannel subchannel = (InternalSubchannel) outer;
                            subchannel.pendingTransport = null;
                            subchannel.addressIndex.reset();
                            InternalSubchannel.startNewTransport((InternalSubchannel) outer);
                        }
                    }
                    replacedTransport = null;
                }

                // Non-null only when a READY transport was taken out above.
                if (replacedTransport != null) {
                    InternalSubchannel subchannel = (InternalSubchannel) outer;
                    // Only one delayed close is kept. An earlier one still scheduled is run now
                    // and its handle cancelled through shutdownDueToUpdateTask.cancel().
                    if (subchannel.shutdownDueToUpdateTask != null) {
                        subchannel.shutdownDueToUpdateTransport.shutdown(Status.UNAVAILABLE
                                .withDescription("InternalSubchannel closed transport early due to address change"));
                        ((InternalSubchannel) outer).shutdownDueToUpdateTask.cancel();
                        InternalSubchannel previous = (InternalSubchannel) outer;
                        previous.shutdownDueToUpdateTask = null;
                        previous.shutdownDueToUpdateTransport = null;
                    }
                    InternalSubchannel target = (InternalSubchannel) outer;
                    target.shutdownDueToUpdateTransport = replacedTransport;
                    // The replaced transport waits in shutdownDueToUpdateTransport, and the close
                    // runs 5 seconds later on executor scheduledExecutor.
                    target.shutdownDueToUpdateTask = target.syncContext.schedule(new E.ChannelTask(this, 8), 5L,
                            TimeUnit.SECONDS, target.scheduledExecutor);
                }
            }

            // outer pairs the subchannel with the transport that failed. payload is the failure
            // Status, which is used only when every address has been tried.
            case 19 -> {
                // Once SHUTDOWN, a failed transport is ignored. A transport that is neither
                // activeTransport nor pendingTransport also changes nothing.
                if (((InternalSubchannel) ((R.FutureCanceller) outer).subchannel).state.getState()
                        != ConnectivityState.SHUTDOWN) {
                    ClientTransport active =
                            ((InternalSubchannel) ((R.FutureCanceller) outer).subchannel).activeTransport;
                    R.FutureCanceller callback = (R.FutureCanceller) outer;
                    ClientTransport transport = (ClientTransport) callback.transport;
                    // A failure of the active transport leads to IDLE, with no new attempt started
                    // here.
                    if (active == transport) {
                        ((InternalSubchannel) callback.subchannel).activeTransport = null;
                        ((InternalSubchannel) ((R.FutureCanceller) outer).subchannel).addressIndex.reset();
                        InternalSubchannel.gotoNonErrorState(
                                (InternalSubchannel) ((R.FutureCanceller) outer).subchannel, ConnectivityState.IDLE);
                    } else {
                        InternalSubchannel subchannel = (InternalSubchannel) callback.subchannel;
                        if (subchannel.pendingTransport == transport) {
                            // A pending transport is expected only while CONNECTING. In any other
                            // state checkState throws IllegalStateException, with the actual state
                            // in its message.
                            Preconditions.checkState(subchannel.state.getState() == ConnectivityState.CONNECTING,
                                    "Expected state is CONNECTING, actual state is %s",
                                    ((InternalSubchannel) ((R.FutureCanceller) outer).subchannel).state.getState());
                            AddressIndex index =
                                    ((InternalSubchannel) ((R.FutureCanceller) outer).subchannel).addressIndex;
                            // group is read before the increment, so the size check compares the
                            // new addressIndex with the size of the group just tried.
                            EquivalentAddressGroup group = index.addressGroups.get(index.groupIndex);
                            // Moves to the next address. With group sizes [2, 1] and groupIndex=0,
                            // addressIndex=1: addressIndex becomes 2, so groupIndex=1 and
                            // addressIndex=0. The next failure gives groupIndex=2, which ends the
                            // list.
                            if (++index.addressIndex >= group.getAddresses().size()) {
                                index.groupIndex++;
                                index.addressIndex = 0;
                            }
                            AddressIndex list =
                                    ((InternalSubchannel) ((R.FutureCanceller) outer).subchannel).addressIndex;
                            // If an address remains, the next attempt starts at once, with no
                            // backoff.
                            if (list.groupIndex < list.addressGroups.size()) {
                                InternalSubchannel.startNewTransport(
                                        (InternalSubchannel) ((R.FutureCanceller) outer).subchannel);
                            } else {
                                InternalSubchannel failed = (InternalSubchannel) ((R.FutureCanceller) outer).subchannel;
                                failed.pendingTransport = null;
                                failed.addressIndex.reset();
                                InternalSubchannel owner = (InternalSubchannel) ((R.FutureCanceller) outer).subchannel;
                                Status status = (Status) this.payload;
                                // Throws unless the caller is running in syncContext. An OK status
                                // then makes checkArgument throw IllegalArgumentException before
                                // any state changes.
                                owner.syncContext.throwIfNotInThisSynchronizationContext();
                                Preconditions.checkArgument(!status.isOk(), "The error status must not be OK");
                                owner.gotoState(io.grpc.ConnectivityStateInfo.forTransientFailure(status));
                                // reconnectPolicy is created on the first exhaustion and reused, so
                                // later failures continue its sequence.
                                if (owner.reconnectPolicy == null) {
                                    owner.reconnectPolicy = new w1.ExponentialBackoffPolicy();
                                }
                                Object[] args = new Object[2];
                                long nextAttempt = owner.reconnectPolicy.nextBackoffNanos();
                                // The delay is reconnectPolicy.nextBackoffNanos() minus
                                // connectingTimer.elapsedNanos(), in nanoseconds. For example,
                                // 5_000 minus 2_000 gives a reconnect after 3_000 ns.
                                long delay = nextAttempt - owner.connectingTimer.elapsedNanos();
                                args[0] = InternalSubchannel.printShortStatus(status);
                                args[1] = delay;
                                owner.channelLogger
                                        .log("TRANSIENT_FAILURE ({0}). Will reconnect after {1} ns", args, 2);
                                // At most one reconnect task may be pending; reconnectTask must be
                                // null here.
                                Preconditions.checkState(owner.reconnectTask == null,
                                        "previous reconnectTask is not done");
                                // The handle returned by schedule is kept in reconnectTask, which
                                // the checkState above reads on the next exhaustion.
                                EndOfCurrentBackoff reconnect = new EndOfCurrentBackoff(owner, 0);
                                owner.reconnectTask = owner.syncContext.schedule(reconnect, delay, TimeUnit.NANOSECONDS,
                                        owner.scheduledExecutor);
                            }
                        }
                    }
                }
            }

            // Handles a name-resolution failure reported by the listener in outer, with the Status
            // in payload. It logs a WARNING, takes the selector off the initial placeholder, and
            // passes the error to the balancer.
            case 20 -> {
                Object[] args = new Object[2];
                NameResolverListener listener = (NameResolverListener) outer;
                ManagedChannelImpl channel = listener.channel;
                args[0] = channel.logId;
                Status status = (Status) this.payload;
                args[1] = status;
                ManagedChannelImpl.logger.log(Level.WARNING, "[{0}] Failed to resolve name. status={1}", args);
                RealChannel selector = channel.realChannel;
                // A selector still holding the placeholder INITIAL_PENDING_SELECTOR is set with
                // updateConfigSelector(null).
                if (selector.configSelector.get() == ManagedChannelImpl.INITIAL_PENDING_SELECTOR) {
                    // Case 22 parks calls in pendingCalls only while configSelector holds this
                    // placeholder.
                    selector.updateConfigSelector(null);
                }
                // lastResolutionState holds the last logged resolution state (3 failed, 2
                // resolved), so each change is logged once.
                if (channel.lastResolutionState != 3) {
                    channel.channelLogger.log("Failed to resolve name: {0}", new Object[]{status}, 3);
                    channel.lastResolutionState = 3;
                }
                LbHelperImpl current = channel.lbHelper;
                LbHelperImpl helper = listener.helper;
                // The error reaches the balancer only if this listener's helper is still the
                // channel's current lbHelper.
                if (helper == current) {
                    helper.lb.delegate.handleNameResolutionError(status);
                }
            }

            // Applies a successful resolution from payload. It logs the addresses, picks the
            // effective service config and config selector, hands addresses and config to the load
            // balancer, and reports the outcome to the retry callback if there is one.
            case 21 -> {
                NameResolverListener listener = (NameResolverListener) outer;
                ManagedChannelImpl channel = listener.channel;
                // Results from a listener whose resolver is no longer the channel's nameResolver
                // are dropped.
                if (channel.nameResolver == listener.resolver) {
                    Object[] args = new Object[2];
                    u1.ResolutionResult result = (u1.ResolutionResult) this.payload;
                    List addresses = result.addresses;
                    args[0] = addresses;
                    w1.ChannelLoggerImpl channelLogger = channel.channelLogger;
                    args[1] = result.attributes;
                    channelLogger.log("Resolved address: {0}, config={1}", args, 1);
                    ManagedChannelImpl resolvedChannel = ((NameResolverListener) outer).channel;
                    if (resolvedChannel.lastResolutionState != 2) {
                        resolvedChannel.channelLogger.log("Address resolved: {0}", new Object[]{addresses}, 2);
                        ((NameResolverListener) outer).channel.lastResolutionState = 2;
                    }
                    u1.ResolutionResult resolution = (u1.ResolutionResult) this.payload;
                    u1.ConfigOrError serviceConfig = resolution.serviceConfig;
                    u1.AttributeMap attributes = resolution.attributes;
                    u1.AttributeKey callbackKey = RetryingNameResolver.RESOLUTION_RESULT_LISTENER_KEY;
                    // If a callback is present in the attributes under
                    // RetryingNameResolver.RESOLUTION_RESULT_LISTENER_KEY, it is told the outcome of
                    // this update.
                    ResolutionResultListener resolutionCallback =
                            (ResolutionResultListener) attributes.data.get(callbackKey);
                    u1.AttributeMap resultAttributes = ((u1.ResolutionResult) this.payload).attributes;
                    u1.AttributeKey selectorKey = u1.ConfigSelector.KEY;
                    u1.ConfigSelector configSelector = (u1.ConfigSelector) resultAttributes.data.get(selectorKey);
                    ServiceConfig parsedConfig;
                    Object config;
                    // parsedConfig is null when there is no ConfigOrError or when it carries no
                    // config.
                    if (serviceConfig != null && (config = serviceConfig.config) != null) {
                        parsedConfig = (ServiceConfig) config;
                    } else {
                        parsedConfig = null;
                    }
                    // configError is read separately because a ConfigOrError can hold an error
                    // without a config. It matters only when parsedConfig is null.
                    Status configError = serviceConfig != null ? serviceConfig.error : null;
                    ManagedChannelImpl target = ((NameResolverListener) outer).channel;
                    ServiceConfig effectiveConfig;
                    // When lookUpServiceConfig is false, any service config or config selector from
                    // the resolver is ignored and EMPTY_SERVICE_CONFIG is used.
                    if (!target.lookUpServiceConfig) {
                        if (parsedConfig != null) {
                            target.channelLogger.log(2,
                                    "Service config from name resolver discarded by channel settings");
                        }
                        effectiveConfig = ManagedChannelImpl.EMPTY_SERVICE_CONFIG;
                        if (configSelector != null) {
                            ((NameResolverListener) outer).channel.channelLogger.log(2,
                                    "Config selector from name resolver discarded by channel settings");
                        }
                        ((NameResolverListener) outer).channel.realChannel
                                .updateConfigSelector(effectiveConfig.getDefaultConfigSelector());
                    } else {
                        if (parsedConfig != null) {
                            // A selector from the resolver takes precedence. The config's own
                            // default selector is then only reported in the log as discarded.
                            if (configSelector != null) {
                                target.realChannel.updateConfigSelector(configSelector);
                                if (parsedConfig.getDefaultConfigSelector() != null) {
                                    ((NameResolverListener) outer).channel.channelLogger
                                            .log(1,
                                            "Method configs in service config will be discarded due to presence ofconfig-selector");
                                }
                            } else {
                                // Without a resolver selector, whatever getDefaultConfigSelector()
                                // returns is installed, null included.
                                target.realChannel.updateConfigSelector(parsedConfig.getDefaultConfigSelector());
                            }
                        } else if (configError != null) {
                            // serviceConfigUpdated is set only further down, after a config has
                            // been applied. Until then an invalid config has nothing to fall back
                            // on, so its error goes to onError.
                            if (!target.serviceConfigUpdated) {
                                target.channelLogger.log(2,
                                        "Fallback to error due to invalid first service config without default config");
                                ((NameResolverListener) outer).onError(serviceConfig.error);
                                // On this path the retry callback learns the outcome from the
                                // config error's status. Either way the case returns here, so
                                // lastServiceConfig and the balancer are left untouched.
                                if (resolutionCallback != null) {
                                    boolean ok = serviceConfig.error.isOk();
                                    RetryingNameResolver retry = resolutionCallback.resolver;
                                    if (ok) {
                                        w1.RetryScheduler scheduler = retry.retryScheduler;
                                        SynchronizationContext syncContext = scheduler.syncContext;
                                        syncContext.throwIfNotInThisSynchronizationContext();
                                        syncContext.execute(new androidx.activity.RetryReset(scheduler, 10));
                                        return;
                                    }
                                    retry.retryScheduler.schedule(new E.ChannelTask(retry, 15));
                                }
                                return;
                            }
                            // Once a config has been applied, an error keeps the last good config
                            // lastServiceConfig.
                            parsedConfig = target.lastServiceConfig;
                        } else {
                            // When there is neither a config nor an error, the empty config
                            // EMPTY_SERVICE_CONFIG is used and the selector is cleared.
                            parsedConfig = ManagedChannelImpl.EMPTY_SERVICE_CONFIG;
                            target.realChannel.updateConfigSelector(null);
                        }
                        // lastServiceConfig and throttleHolder.throttle change only when the new
                        // config is not equal to the current one.
                        if (!parsedConfig.equals(((NameResolverListener) outer).channel.lastServiceConfig)) {
                            ((NameResolverListener) outer).channel.channelLogger
                                    .log("Service config changed{0}",
                                    new Object[]{parsedConfig == ManagedChannelImpl.EMPTY_SERVICE_CONFIG
                                            ? " to empty" : ""}, 2);
                            ManagedChannelImpl updated = ((NameResolverListener) outer).channel;
                            updated.lastServiceConfig = parsedConfig;
                            // retryThrottling is taken from the same config, so throttle changes
                            // in the same step as lastServiceConfig.
                            updated.throttleHolder.throttle = parsedConfig.retryThrottling;
                        }
                        try {
                            ((NameResolverListener) outer).channel.serviceConfigUpdated = true;
                        } catch (RuntimeException ex) {
                            ManagedChannelImpl.logger.log(Level.WARNING,
                                    "[" + ((NameResolverListener) outer).channel.logId
                                            + "] Unexpected exception from parsing service config", ex);
                        }
                        effectiveConfig = parsedConfig;
                    }

                    u1.AttributeMap baseAttributes = ((u1.ResolutionResult) this.payload).attributes;
                    NameResolverListener current = (NameResolverListener) outer;
                    // Only the channel's current helper lbHelper may update the balancer.
                    if (current.helper == current.channel.lbHelper) {
                        // Copy the attributes without the config selector entry.
                        A1.BuilderOrSublistener builder = new A1.BuilderOrSublistener(baseAttributes, 15);
                        // The key is removed from a new IdentityHashMap copy, so the resolver's
                        // own AttributeMap stays unchanged. The builder's pending entries, if any,
                        // lose the key as well.
                        if (baseAttributes.data.containsKey(selectorKey)) {
                            IdentityHashMap map =
                                    new IdentityHashMap<>(((u1.AttributeMap) builder.baseOrSubstream).data);
                            map.remove(selectorKey);
                            builder.baseOrSubstream = new u1.AttributeMap(map);
                        }
                        IdentityHashMap pendingEntries = (IdentityHashMap) builder.pendingOrStream;
                        if (pendingEntries != null) {
                            pendingEntries.remove(selectorKey);
                        }
                        // When the effective config has a health-checking map, it is added under
                        // ATTR_HEALTH_CHECKING_CONFIG before the final build().
                        Map healthConfig = effectiveConfig.healthCheckingConfig;
                        if (healthConfig != null) {
                            builder.set(u1.Balancer.ATTR_HEALTH_CHECKING_CONFIG, healthConfig);
                            builder.build();
                        }
                        u1.AttributeMap newAttributes = builder.build();
                        w1.AutoConfiguredLoadBalancer balancer = ((NameResolverListener) outer).helper.lb;
                        // The balancer receives the resolved addresses, the filtered attributes
                        // and the effective config's loadBalancingConfig, which is read back below
                        // as a PolicySelection.
                        u1.ResolvedAddressesBuilder addressesBuilder = new u1.ResolvedAddressesBuilder();
                        addressesBuilder.addresses = addresses;
                        addressesBuilder.attributes = newAttributes;
                        addressesBuilder.loadBalancingPolicyConfig = effectiveConfig.loadBalancingConfig;
                        u1.ResolvedAddresses resolvedAddresses = addressesBuilder.build();
                        PolicySelection policySelection = (PolicySelection) resolvedAddresses.loadBalancingPolicyConfig;
                        LbHelperImpl helper = balancer.helper;
                        Status acceptStatus;
                        accepted: {
                            // With no policy in the result, the factory's default policy
                            // defaultPolicy is used. If it cannot be loaded, TRANSIENT_FAILURE is
                            // reported and the delegate is reset to a new w1.NoopLoadBalancer(0).
                            if (policySelection == null) {
                                u1.BalancerProvider provider;
                                try {
                                    w1.AutoConfiguredLoadBalancerFactory factory = balancer.factory;
                                    String policy = factory.defaultPolicy;
                                    provider = factory.registry.getProvider(policy);
                                    if (provider == null) {
                                        throw new w1.PolicyException("Trying to load '" + policy
                                                + "' because using default policy, but it's unavailable");
                                    }
                                } catch (w1.PolicyException ex) {
                                    Status failure = Status.INTERNAL.withDescription(ex.getMessage());
                                    helper.updateBalancingState(ConnectivityState.TRANSIENT_FAILURE,
                                            new w1.FailingPicker(failure));
                                    balancer.delegate.shutdown();
                                    balancer.delegateProvider = null;
                                    balancer.delegate = new w1.NoopLoadBalancer(0);
                                    // acceptStatus stays OK even on this failure, so the retry
                                    // callback below runs RetryReset instead of scheduling a
                                    // retry.
                                    acceptStatus = Status.OK;
                                    break accepted;
                                }
                                // The default provider is wrapped with a null config, so no
                                // Load-balancing config line is logged below.
                                policySelection = new PolicySelection(provider, null);
                            }
                            u1.BalancerProvider currentProvider = balancer.delegateProvider;
                            u1.BalancerProvider newProvider = policySelection.provider;
                            // The delegate is replaced only when there is no provider yet or the
                            // provider name getPolicyName() differs. The old delegate is shut down
                            // with shutdown() before the new one is created.
                            if (currentProvider == null
                                    || !newProvider.getPolicyName().equals(balancer.delegateProvider.getPolicyName())) {
                                helper.updateBalancingState(ConnectivityState.CONNECTING, new w1.EmptyPicker(0));
                                balancer.delegate.shutdown();
                                balancer.delegateProvider = newProvider;
                                Object[] changeArgs = new Object[2];
                                // previous is read after shutdown() and before the delegate is
                                // replaced, and is used only to log its class name next to the new
                                // one.
                                u1.Balancer previous = balancer.delegate;
                                balancer.delegate = newProvider.newLoadBalancer(helper);
                                w1.ChannelLoggerImpl helperLogger = helper.channel.channelLogger;
                                changeArgs[0] = previous.getClass().getSimpleName();
                                changeArgs[1] = balancer.delegate.getClass().getSimpleName();
                                helperLogger.log("Load balancer changed from {0} to {1}", changeArgs, 2);
                            }
                            Object balancingConfig = policySelection.config;
                            if (balancingConfig != null) {
                                helper.channel.channelLogger
                                        .log("Load-balancing config: {0}", new Object[]{balancingConfig}, 1);
                            }
                            u1.Balancer delegate = balancer.delegate;
                            u1.ResolvedAddressesBuilder delegateBuilder = new u1.ResolvedAddressesBuilder();
                            delegateBuilder.addresses = resolvedAddresses.addresses;
                            delegateBuilder.attributes = resolvedAddresses.attributes;
                            delegateBuilder.loadBalancingPolicyConfig = balancingConfig;
                            // The status returned by the delegate becomes acceptStatus. It changes
                            // no channel state here and only decides which path the retry callback
                            // takes.
                            acceptStatus = delegate.acceptResolvedAddresses(delegateBuilder.build());
                        }
                        // A successful status runs RetryReset on the sync context after
                        // throwIfNotInThisSynchronizationContext(). Any other status passes
                        // E.ChannelTask(retry, 15) to retry.retryScheduler.schedule.
                        if (resolutionCallback != null) {
                            boolean ok = acceptStatus.isOk();
                            RetryingNameResolver retry = resolutionCallback.resolver;
                            if (ok) {
                                w1.RetryScheduler scheduler = retry.retryScheduler;
                                SynchronizationContext syncContext = scheduler.syncContext;
                                syncContext.throwIfNotInThisSynchronizationContext();
                                syncContext.execute(new androidx.activity.RetryReset(scheduler, 10));
                            } else {
                                retry.retryScheduler.schedule(new E.ChannelTask(retry, 15));
                            }
                        }
                    }
                }
            }

            // Decides whether the call in payload must wait for the first config selector or can
            // go through reprocess() now.
            case 22 -> {
                RealChannel selector = (RealChannel) outer;
                Object current = selector.configSelector.get();
                PendingConfigSelector placeholder = ManagedChannelImpl.INITIAL_PENDING_SELECTOR;
                PendingCall call = (PendingCall) this.payload;
                // While the selector holds the placeholder INITIAL_PENDING_SELECTOR, calls are kept
                // in pendingCalls in insertion order. The first one parked also calls
                // inUseStateAggregator.updateObjectInUse(pendingCallsInUseObject, true).
                if (current == placeholder) {
                    ManagedChannelImpl channel = selector.channel;
                    if (channel.pendingCalls == null) {
                        channel.pendingCalls = new LinkedHashSet<>();
                        channel.inUseStateAggregator.updateObjectInUse(channel.pendingCallsInUseObject, true);
                    }
                    // pendingCalls is a LinkedHashSet, so adding the same PendingCall twice keeps
                    // it once, in its first position.
                    channel.pendingCalls.add(call);
                } else {
                    call.reprocess();
                }
            }

            // The deferred work in payload runs on the current thread first. Only after it returns
            // is a ChannelTask for the same call queued on the channel's syncContext.
            case 23 -> {
                ((w1.DeferredWork) this.payload).run();
                PendingCall call = (PendingCall) outer;
                call.realChannel.channel.syncContext.execute(new E.ChannelTask(call, 10));
            }

            // Finishes starting the hedged substream in payload, which a case-25 runnable (outer)
            // created. If that hedge's future was not cancelled, the substream joins activeHedges
            // and either the next hedge is scheduled or hedging is frozen.
            case 24 -> {
                int unneeded;
                R.FutureCanceller scheduledFuture;
                // outer is the case-25 runnable: its payload is the R.FutureCanceller future and its
                // outer is the RetriableStream. All state changes happen under RetriableStream.lock.
                synchronized (((RetriableStream) ((DispatchRunnable) outer).outer).lock) {
                    DispatchRunnable parent = (DispatchRunnable) outer;
                    boolean cancelled = ((R.FutureCanceller) parent.payload).cancelled;
                    // unneeded stays 1 only when the future was cancelled. Every uncancelled path
                    // reaches one of the assignments of 0 further down.
                    unneeded = 1;
                    scheduledFuture = null;
                    if (!cancelled) {
                        RetriableStream stream = (RetriableStream) parent.outer;
                        stream.state = stream.state.addActiveHedge((Substream) this.payload);
                        RetriableStream retriable = (RetriableStream) ((DispatchRunnable) outer).outer;
                        hedgeScheduled: {
                            hedgingStopped: {
                                // Another hedge is scheduled only while hasPotentialHedging allows
                                // it and, when a throttle exists, it has more tokens than its
                                // threshold. Otherwise the hedgingStopped path freezes hedging.
                                if (retriable.hasPotentialHedging(retriable.state)) {
                                    Throttle throttle = ((RetriableStream) ((DispatchRunnable) outer).outer).throttle;
                                    if (throttle != null) {
                                        // Hedging stops once tokenCount is no more than threshold.
                                        // For example, with threshold=2, tokenCount=2 stops and
                                        // tokenCount=3 schedules another hedge.
                                        if (throttle.tokenCount.get() <= throttle.threshold) {
                                            unneeded = 0;
                                        }
                                        if (unneeded == 0) {
                                            break hedgingStopped;
                                        }
                                    }
                                    RetriableStream owner = (RetriableStream) ((DispatchRunnable) outer).outer;
                                    // The new future shares the stream's lock. It is stored in
                                    // scheduledHedging now, but gets its executor future only
                                    // after the lock is released.
                                    scheduledFuture = new R.FutureCanceller(owner.lock);
                                    owner.scheduledHedging = scheduledFuture;
                                    break hedgeScheduled;
                                }
                            }
                            RetriableStream owner = (RetriableStream) ((DispatchRunnable) outer).outer;
                            HedgingState state = owner.state;
                            if (!state.hedgingFrozen) {
                                // The state is rebuilt with the seventh argument true and all
                                // other fields copied. A state whose hedgingFrozen is already set
                                // is left as is.
                                state = new HedgingState(state.buffer, state.drainedSubstreams, state.activeHedges,
                                        state.winningSubstream, state.cancelled, state.passThrough, true,
                                        state.hedgingAttemptCount);
                            }
                            owner.state = state;
                            ((RetriableStream) ((DispatchRunnable) outer).outer).scheduledHedging = null;
                        }
                        unneeded = 0;
                    }
                }
                // Only a cancelled future leads here. The substream is started, with a listener
                // built from owner and substream, before it is cancelled.
                if (unneeded != 0) {
                    Substream substream = (Substream) this.payload;
                    w1.ClientStream clientStream = substream.stream;
                    RetriableStream owner = (RetriableStream) ((DispatchRunnable) outer).outer;
                    clientStream.start(new A1.BuilderOrSublistener(owner, substream, 18, false));
                    ((Substream) this.payload).stream.cancel(Status.CANCELLED.withDescription("Unneeded hedging"));
                } else {
                    // The next hedge is scheduled outside the lock and fires after
                    // hedgingPolicy.hedgingDelayNanos nanoseconds.
                    if (scheduledFuture != null) {
                        RetriableStream owner = (RetriableStream) ((DispatchRunnable) outer).outer;
                        // The scheduled task is a case-25 runnable with scheduledFuture as its
                        // payload. When it fires, it creates a substream and queues a case 24,
                        // which may schedule the next 25.
                        scheduledFuture.setFuture(owner.scheduledExecutorService.schedule(
                                new DispatchRunnable(owner, scheduledFuture, 25, false),
                                owner.hedgingPolicy.hedgingDelayNanos, TimeUnit.NANOSECONDS));
                    }
                    ((RetriableStream) ((DispatchRunnable) outer).outer).drain((Substream) this.payload);
                }
            }

            // Runs when the hedging delay ends. Passing this runnable as outer of the case-24 task
            // lets that task find both the future (this.payload) and the stream (this.outer).
            case 25 -> {
                RetriableStream stream = (RetriableStream) outer;
                // A new substream comes from createSubstream(state.hedgingAttemptCount, false).
                // When there is none, nothing is scheduled.
                Substream substream = stream.createSubstream(stream.state.hedgingAttemptCount, false);
                if (substream != null) {
                    ((RetriableStream) outer).callExecutor.execute(new DispatchRunnable(this, substream, 24, false));
                }
            }

            // Cases 26 and 27 forward to masterListener of the RetriableStream held in
            // pendingOrStream of outer.
            case 26 -> ((RetriableStream) ((A1.BuilderOrSublistener) outer).pendingOrStream).masterListener
                    .headersRead((io.grpc.Metadata) this.payload);

            case 27 -> ((RetriableStream) ((A1.BuilderOrSublistener) outer).pendingOrStream).masterListener
                    .messagesAvailable((E.MessageProducer) this.payload);

            case 28 -> {
                j.FontCallback callback = ((u.FontRequest) this.payload).callback;
                // The callback on the request is optional, and with none set the Typeface in outer
                // is dropped.
                if (callback != null) {
                    callback.onFontRetrieved((Typeface) outer);
                }
            }

            // The default branch treats payload as a Consumer and passes outer to its accept.
            default -> ((java.util.function.Consumer) this.payload).accept(outer);
        }
    }
}
