/*
 * Drives DispatchRunnable, which takes an int kind, a payload and an outer object and acts on them
 * by kind, through each kind it handles. Hand-built fakes record what each kind does: Queue keeps
 * dispatched tasks, Timer keeps scheduled tasks, Rec logs stream and listener calls, and Lb logs
 * balancer calls. Net wires a channel, helper, switching balancer and resolver listener so that
 * kinds 20 and 21 can be run end to end. Tasks queued on Queue or Timer run only when a test runs
 * them, so each step can be checked between runs.
 */
package app.transport

import io.grpc.ClientCall
import io.grpc.ConnectivityState
import io.grpc.EquivalentAddressGroup
import io.grpc.Metadata
import io.grpc.Status
import io.grpc.SynchronizationContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import u1.AttributeKey
import u1.AttributeMap
import u1.Balancer
import u1.BalancerProvider
import u1.ConfigOrError
import u1.ConfigSelector
import u1.ResolutionResult
import u1.ResolvedAddresses
import w1.AutoConfiguredLoadBalancer
import w1.AutoConfiguredLoadBalancerFactory
import w1.ClientStream
import w1.ClientTransport
import w1.DeferredWork
import w1.DelayedClientCall
import w1.DelayedStreamListener
import w1.ExponentialBackoffPolicy
import w1.HelperTask
import w1.InternalSubchannel
import w1.LbHelperImpl
import w1.ManagedChannelImpl
import w1.NameResolverListener
import w1.PendingCall
import w1.PolicySelection
import w1.ResolutionResultListener
import w1.RetriableStream
import w1.RetryingNameResolver
import w1.ServiceConfig
import w1.Substream
import w1.Throttle
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.IdentityHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import java.util.function.IntFunction
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext

class DispatchRunnableTest {
    /** A dispatcher that only queues what it is given. */
    class Queue : CoroutineDispatcher() {
        /**
         * The dispatcher never runs these. A test runs them by hand, which shows whether a resume
         * went through dispatch at all.
         */
        val tasks = mutableListOf<Runnable>()
        override fun dispatch(context: CoroutineContext, block: Runnable) { tasks += block }
    }

    /** A timer that only records each task with its delay in ns. */
    class Timer {
        val tasks = mutableListOf<Pair<Runnable, Long>>()
        /**
         * Every proxy method answers through this one lambda, which reads the schedule(Runnable,
         * long, TimeUnit) arguments: the task, its delay and the delay's unit, with the delay
         * stored in nanoseconds. The future it returns answers false to every call.
         */
        val service = proxy<ScheduledExecutorService> { a ->
            tasks += (a[0] as Runnable) to (a[2] as TimeUnit).toNanos(a[1] as Long)
            proxy<ScheduledFuture<*>> { false }
        }
    }

    /** Records every stream and listener call as (method, argument). */
    class Rec : ClientStream, DelayedStreamListener.Listener {
        /**
         * The stream side and the listener side share this list, so one sequence of (method,
         * argument) pairs shows what arrived, whatever path forwarded it.
         */
        val got = mutableListOf<Pair<String, Any?>>()
        override fun start(listener: Any?) { got += "start" to listener }
        override fun cancel(status: Status?) { got += "cancel" to status }
        override fun setCompressor(value: u1.MessageCompressor?) { got += "setCompressor" to value }
        override fun setDecompressorRegistry(value: u1.MessageDecompressors?) { got += "setDecompressorRegistry" to value }
        override fun setDeadline(value: u1.CallDeadline?) { got += "setDeadline" to value }
        override fun writeMessage(value: B1.MessageStream?) { got += "writeMessage" to value }
        override fun headersRead(headers: Metadata?) { got += "headersRead" to headers }
        override fun messagesAvailable(value: E.MessageProducer?) { got += "messagesAvailable" to value }
    }

    class Lb : Balancer() {
        /**
         * Keeps resolved addresses, error statuses and the string shutdown in arrival order.
         * acceptResolvedAddresses always returns OK.
         */
        val got = mutableListOf<Any>()
        override fun acceptResolvedAddresses(addresses: ResolvedAddresses): Status { got += addresses; return Status.OK }
        override fun handleNameResolutionError(error: Status) { got += error }
        override fun shutdown() { got += "shutdown" }
    }

    /** A channel whose helper lbHelper is the balancer's, with resolver "r" whose retries go through timer. */
    class Net(var config: ServiceConfig? = null, val error: Status? = null) {
        val timer = Timer()
        /**
         * The handler rethrows, so a task that fails inside ctx.execute throws out of the test.
         */
        val ctx = SynchronizationContext { _, e -> throw e }
        /**
         * lookUpServiceConfig is on, so kind 21 may apply the service config it carries.
         */
        val channel = ManagedChannelImpl("c", ctx).apply { lookUpServiceConfig = true; nameResolver = "r" }
        /**
         * The helper is registered as the channel's lbHelper. Kind 20 only reaches the balancer
         * while this helper is still that one, as the kind 20 test shows by swapping it.
         */
        val helper = LbHelperImpl(channel).also { channel.lbHelper = it }
        val old = Lb()
        /**
         * Starts delegating to old. A config selecting round_robin makes it switch to lb through
         * provider, and old is shut down.
         */
        val balancer = AutoConfiguredLoadBalancer(helper, old, AutoConfiguredLoadBalancerFactory("pick_first"))
        val lb = Lb()
        val provider = object : BalancerProvider() {
            override fun getPolicyName() = "round_robin"
            override fun newLoadBalancer(helper: LbHelperImpl) = lb
        }.also { balancer.factory.registry.providers["round_robin"] = it }
        var refreshed = 0
        /**
         * refresh only counts calls, so a test can see that a retry scheduled on the timer reached
         * the resolver.
         */
        val resolver = object : RetryingNameResolver(w1.RetryScheduler(ctx, timer.service)) { override fun refresh() { refreshed++ } }
        val listener = NameResolverListener(helper, "r", channel)
        /**
         * The map is keyed by identity. key is an extra entry that must reach the balancer's
         * attributes unchanged, while ConfigSelector.KEY is taken out before the balancer sees
         * them.
         */
        val attrs = AttributeMap(IdentityHashMap(mapOf(ConfigSelector.KEY to ConfigSelector(),
            RetryingNameResolver.RESOLUTION_RESULT_LISTENER_KEY to ResolutionResultListener(resolver), key to 1)))
        /**
         * Kind 21 with one group at a1 and either config or error. It is run inside ctx, so
         * anything it schedules on ctx runs before execute returns.
         */
        fun resolve() = ctx.execute(DispatchRunnable(21, ResolutionResult(groups(a1), attrs, ConfigOrError(error, config)), listener))
    }

    @Test
    fun kind0ResumesUndispatched() {
        val queue = Queue()
        var cont: CancellableContinuation<Unit>? = null
        var resumed = false
        CoroutineScope(queue).launch { suspendCancellableCoroutine { cont = it }; resumed = true }
        // The first dispatch runs the launch body up to its suspension, which hands out cont.
        queue.tasks.removeAt(0).run()
        // Kind 0 resumes cont on the queue dispatcher without dispatching. The rest of the
        // coroutine runs inline, so resumed is set and nothing new is queued.
        DispatchRunnable(0, queue, cont).run()
        assertTrue(resumed)
        assertEquals(0, queue.tasks.size)
    }

    @Test
    fun kinds7To9CancelOrSendOnTheCall() {
        val cause = RuntimeException("cause")
        // Each row gives the kind, the payload, the one call expected on the wrapped ClientCall
        // and the status code left on the DelayedClientCall. A StringBuilder becomes a cancel
        // message with DEADLINE_EXCEEDED. A Status is split into its description and cause. Any
        // other payload is sent as a message. A null code means no status is recorded.
        val cases = listOf(
            listOf(7, StringBuilder("too late"), listOf("cancel", "too late", null), Status.Code.DEADLINE_EXCEEDED),
            listOf(8, Status.CANCELLED.withDescription("stop").withCause(cause), listOf("cancel", "stop", cause), null),
            listOf(9, "message", listOf("send", "message"), null))
        for ((kind, payload, want, code) in cases) {
            val got = mutableListOf<Any?>()
            val call = DelayedClientCall(object : ClientCall<Any, Any>() {
                override fun start(listener: Listener<Any>?, headers: Metadata?) {}
                override fun request(n: Int) {}
                override fun cancel(message: String?, cause: Throwable?) { got.add(listOf("cancel", message, cause)) }
                override fun halfClose() {}
                override fun sendMessage(message: Any?) { got.add(listOf("send", message)) }
            })
            DispatchRunnable(kind as Int, payload, call).run()
            assertEquals(listOf(want), got)
            assertEquals(code, call.status?.code)
        }
    }

    @Test
    fun kind10ChecksTheChannelIsShutDown() {
        val channel = ManagedChannelImpl("c", SynchronizationContext { _, e -> throw e })
        val task = HelperTask(LbHelperImpl(channel))
        channel.shutdown.set(true)
        // Kind 10 only checks the shutdown flag. While it is set the task returns quietly; once it
        // is cleared the same task throws with a fixed message.
        DispatchRunnable(10, null, task).run()
        channel.shutdown.set(false)
        val e = assertThrows(IllegalStateException::class.java) { DispatchRunnable(10, null, task).run() }
        assertEquals("Channel must have been shut down", e.message)
    }

    @Test
    fun kinds11To17And26And27ForwardToStreamOrListener() {
        val rec = Rec()
        val stream = w1.DelayedStream(rec)
        val listener = DelayedStreamListener(rec)
        val hedge = A1.BuilderOrSublistener(
            RetriableStream(Executor { it.run() }, Timer().service, RetriableStream.Policy(1, 1), null, rec, IntFunction { rec }),
            Substream(rec), 18, false)
        // Each row gives the kind, the object passed as outer, the payload, and the Rec method
        // that must get that payload exactly once. Kinds 11 to 15 go through the delayed stream,
        // 16 and 17 through the delayed listener, and 26 and 27 through hedge. All of them end in
        // rec.
        val cases = listOf(
            listOf(11, stream, u1.MessageCompressor(), "setCompressor"),
            listOf(12, stream, u1.MessageDecompressors(), "setDecompressorRegistry"),
            listOf(13, stream, u1.CallDeadline(), "setDeadline"), listOf(14, stream, B1.MessageStream(), "writeMessage"),
            listOf(15, stream, Status.CANCELLED, "cancel"), listOf(16, listener, E.MessageProducer(), "messagesAvailable"),
            listOf(17, listener, Metadata(), "headersRead"), listOf(26, hedge, Metadata(), "headersRead"),
            listOf(27, hedge, E.MessageProducer(), "messagesAvailable"))
        for ((kind, outer, payload, method) in cases) {
            rec.got.clear()
            DispatchRunnable(kind as Int, payload, outer).run()
            assertEquals("kind $kind", listOf(method to payload), rec.got)
        }
    }

    @Test
    fun kind18KeepsOrDropsTheTransportOnAddressUpdate() {
        val timer = Timer()
        // Starts READY at index (0, 1), that is, on a2.
        var z = subchannel(ConnectivityState.READY, timer)
        val active = ClientTransport(a2).also { z.activeTransport = it }
        // a2 is still present, now at (0, 1) of [[a3, a2]]. The index moves to that spot and the
        // active transport is kept.
        z.syncContext.execute(DispatchRunnable(18, groups(a3, a2), z))
        assertEquals(listOf(0, 1), listOf(z.addressIndex.groupIndex, z.addressIndex.addressIndex))
        assertSame(active, z.activeTransport)
        // With a2 gone, the active transport is dropped and the subchannel goes IDLE. The old
        // transport's shutdown is put on the timer for 5 s (5_000_000_000 ns) instead of happening
        // at once.
        z.syncContext.execute(DispatchRunnable(18, groups(a3), z))
        assertNull(z.activeTransport)
        assertEquals(ConnectivityState.IDLE, z.state.state)
        assertSame(active, z.shutdownDueToUpdateTransport)
        assertEquals(5_000_000_000L, timer.tasks.single().second)
        // Running the deferred task shuts the transport down with UNAVAILABLE and clears both
        // fields that tracked it.
        timer.tasks.single().first.run()
        assertEquals(Status.Code.UNAVAILABLE, active.shutdownStatus.code)
        assertNull(z.shutdownDueToUpdateTask)
        assertNull(z.shutdownDueToUpdateTransport)
        // While CONNECTING, the pending transport is shut down at once. A new one is started on
        // the first address of the new list, a3.
        z = subchannel(ConnectivityState.CONNECTING, timer)
        val pending = ClientTransport(a2).also { z.pendingTransport = it }
        z.syncContext.execute(DispatchRunnable(18, groups(a3), z))
        assertEquals(Status.Code.UNAVAILABLE, pending.shutdownStatus.code)
        assertEquals(a3, z.pendingTransport.address)
    }

    @Test
    fun kind19MovesOnAfterATransportShutDownThenBacksOff() {
        val timer = Timer()
        var now = 0L
        val logs = mutableListOf<String>()
        val logger = Logger.getAnonymousLogger().apply {
            useParentHandlers = false
            addHandler(object : Handler() {
                override fun publish(r: LogRecord) { logs += r.message }
                override fun flush() {}
                override fun close() {}
            })
        }
        // Two groups, [a1, a2] and [a3]. The factory builds a transport for each address, the
        // clock reads now, and the logger's messages collect in logs.
        val z = InternalSubchannel(listOf(EquivalentAddressGroup(listOf(a1, a2)), EquivalentAddressGroup(listOf(a3))), { ClientTransport(it) },
            SynchronizationContext { _, e -> throw e }, timer.service, { now }, w1.ChannelLoggerImpl(logger))
        val status = Status.UNAVAILABLE.withDescription("boom")
        // Kind 19 reports that transport t shut down with status, given through a canceller that
        // holds t and the subchannel.
        fun shutDown(t: ClientTransport?) =
            z.syncContext.execute(DispatchRunnable(19, status, R.FutureCanceller(Any()).apply { transport = t; subchannel = z }))
        z.activeTransport = ClientTransport(a2)
        InternalSubchannel.gotoNonErrorState(z, ConnectivityState.READY)
        z.addressIndex.addressIndex = 1
        // Losing the READY transport clears it, moves the subchannel to IDLE and resets the
        // address index from 1 to 0.
        shutDown(z.activeTransport)
        assertNull(z.activeTransport)
        assertEquals(listOf(ConnectivityState.IDLE, 0), listOf(z.state.state, z.addressIndex.addressIndex))
        InternalSubchannel.gotoNonErrorState(z, ConnectivityState.CONNECTING)
        InternalSubchannel.startNewTransport(z)
        // From CONNECTING, each failed pending transport moves on to the next address: a1 to a2 in
        // the same group, then a2 to a3 in the next group.
        shutDown(z.pendingTransport)
        assertEquals(a2, z.pendingTransport.address)
        shutDown(z.pendingTransport)
        assertEquals(a3, z.pendingTransport.address)
        // The backoff is 5000 and the clock reads 2000 when the last address fails, so the
        // reconnect is scheduled after 5000 − 2000 = 3000.
        val backoff = ExponentialBackoffPolicy().apply { nextBackoffNanos = 5000 }
        z.reconnectPolicy = backoff
        now = 2000
        // Failing the last address ends the pass. The subchannel enters TRANSIENT_FAILURE with
        // this exact status, logs the wait, and keeps the same policy object.
        shutDown(z.pendingTransport)
        assertNull(z.pendingTransport)
        assertEquals(ConnectivityState.TRANSIENT_FAILURE, z.state.state)
        assertSame(status, z.state.status)
        assertEquals(3000L, timer.tasks.single().second)
        assertTrue(logs.last(), logs.last().startsWith("TRANSIENT_FAILURE (UNAVAILABLE(boom)). Will reconnect after"))
        assertSame(backoff, z.reconnectPolicy)
        // When the timer fires, the subchannel goes CONNECTING again, starting from the first
        // address, a1.
        timer.tasks.single().first.run()
        assertEquals(ConnectivityState.CONNECTING, z.state.state)
        assertEquals(a1, z.pendingTransport.address)
    }

    @Test
    fun kind20HandsAResolutionErrorToTheCurrentBalancer() {
        val net = Net(null)
        val error = Status.UNAVAILABLE.withDescription("no such name")
        // Kind 20 clears the real channel's config selector, sets lastResolutionState to 3 and
        // hands the error to the balancer's current delegate, old.
        DispatchRunnable(20, error, net.listener).run()
        assertNull(net.channel.realChannel.configSelector.get())
        assertEquals(3, net.channel.lastResolutionState)
        assertEquals(listOf(error), net.old.got)
        // Once the channel holds a different helper, the listener's helper no longer matches, and
        // the second error never reaches old.
        net.channel.lbHelper = LbHelperImpl(net.channel)
        DispatchRunnable(20, error, net.listener).run()
        assertEquals(listOf(error), net.old.got)
    }

    @Test
    fun kind21AppliesAResolutionResult() {
        val health = mapOf("serviceName" to "s")
        var net = Net()
        // From the assertions below: the second argument ends up in the channel's throttle holder,
        // the policy selection routes addresses to lb with rr-config, and health becomes the
        // health-checking attribute.
        val config = ServiceConfig(null, "throttle", PolicySelection(net.provider, "rr-config"), health).also { net.config = it }
        // A retry is already scheduled when the result arrives. After the success, the scheduler's
        // backoff is null.
        net.resolver.retryScheduler.schedule {}
        net.resolve()
        val got = net.lb.got.single() as ResolvedAddresses
        assertEquals(groups(a1).map { it.addresses }, got.addresses.map { it.addresses })
        // ConfigSelector.KEY is removed and the health-checking config is added. The resolver's
        // other attributes pass through.
        assertEquals(setOf(RetryingNameResolver.RESOLUTION_RESULT_LISTENER_KEY, key, Balancer.ATTR_HEALTH_CHECKING_CONFIG), got.attributes.data.keys)
        assertSame(health, got.attributes.data[Balancer.ATTR_HEALTH_CHECKING_CONFIG])
        assertEquals("rr-config", got.loadBalancingPolicyConfig)
        assertEquals(listOf("shutdown"), net.old.got)
        assertSame(config, net.channel.lastServiceConfig)
        assertEquals("throttle", net.channel.throttleHolder.throttle)
        assertSame(net.attrs.data[ConfigSelector.KEY], net.channel.realChannel.configSelector.get())
        // A successful result leaves 2 here; a resolution error leaves 3.
        assertEquals(2, net.channel.lastResolutionState)
        assertTrue(net.channel.serviceConfigUpdated)
        assertNull(net.resolver.retryScheduler.backoff)

        // This config selects no policy, so the default pick_first is tried. The failure message
        // says it is unavailable, so the helper reports TRANSIENT_FAILURE with a failing picker
        // and the balancer falls back to a no-op delegate.
        net = Net(ServiceConfig(null, null, null, null))
        net.resolve()
        assertEquals(ConnectivityState.TRANSIENT_FAILURE, net.helper.state)
        assertEquals("Trying to load 'pick_first' because using default policy, but it's unavailable",
            (net.helper.picker as w1.FailingPicker).failure.description)
        assertTrue(net.balancer.delegate is w1.NoopLoadBalancer)

        // A config error goes to old as a resolution error, marks no config update and schedules
        // one retry. Running that retry calls refresh once.
        net = Net(error = Status.UNAVAILABLE.withDescription("bad config"))
        net.resolve()
        assertEquals(listOf(net.error), net.old.got)
        assertFalse(net.channel.serviceConfigUpdated)
        assertEquals(1, net.timer.tasks.size)
        net.timer.tasks.single().first.run()
        assertEquals(1, net.refreshed)
    }

    @Test
    fun kind21ChoosesTheServiceConfig() {
        val earlier = ServiceConfig(null, "old", null, null)
        // (configs honoured lookUpServiceConfig, config applied before, error) -> (lastServiceConfig, selector) afterwards
        val cases = listOf(
            listOf(false, null, null, null, null),
            listOf(true, earlier, Status.UNAVAILABLE.withDescription("bad"), earlier, ManagedChannelImpl.INITIAL_PENDING_SELECTOR),
            listOf(true, null, null, ManagedChannelImpl.EMPTY_SERVICE_CONFIG, null))
        for ((honour, before, error, r, selector) in cases) {
            // Rows in order: with lookUpServiceConfig off, the supplied config is ignored and both
            // values stay null. With an error after an earlier config, that config is kept and the
            // selector becomes INITIAL_PENDING_SELECTOR. With neither config nor error,
            // EMPTY_SERVICE_CONFIG is applied.
            val net = Net(if (honour == false) ServiceConfig(null, "ignored", null, null) else null, error as Status?)
            // serviceConfigUpdated is set exactly when an earlier config is given.
            net.channel.apply { lookUpServiceConfig = honour as Boolean; lastServiceConfig = before as ServiceConfig?; serviceConfigUpdated = before != null }
            net.resolve()
            assertSame(r, net.channel.lastServiceConfig)
            assertSame(selector, net.channel.realChannel.configSelector.get())
        }
    }

    @Test
    fun kinds22And23ParkAndReleaseCalls() {
        val channel = ManagedChannelImpl("c", SynchronizationContext { _, e -> throw e })
        var restarted = 0
        val first = PendingCall(channel.realChannel) { restarted++ }
        val second = PendingCall(channel.realChannel) { restarted++ }
        // With no config selector yet, kind 22 parks each call on pendingCalls in arrival order.
        // It also marks the channel in use through pendingCallsInUseObject.
        DispatchRunnable(22, first, channel.realChannel).run()
        DispatchRunnable(22, second, channel.realChannel).run()
        assertEquals(listOf(first, second), channel.pendingCalls.toList())
        assertTrue(channel.pendingCallsInUseObject in channel.inUseStateAggregator.inUseObjects)
        var ran = 0
        // Kind 23 runs the deferred work and removes that call. Removing the last one sets
        // pendingCalls back to null and drops the in-use mark.
        DispatchRunnable(23, DeferredWork { ran++ }, first).run()
        assertEquals(listOf(second), channel.pendingCalls.toList())
        DispatchRunnable(23, DeferredWork { ran++ }, second).run()
        assertEquals(2, ran)
        assertNull(channel.pendingCalls)
        assertFalse(channel.pendingCallsInUseObject in channel.inUseStateAggregator.inUseObjects)
        // Once a selector exists, kind 22 restarts the call at once through its callback and parks
        // nothing.
        channel.realChannel.updateConfigSelector(ConfigSelector())
        DispatchRunnable(22, first, channel.realChannel).run()
        assertEquals(1, restarted)
        assertNull(channel.pendingCalls)
    }

    @Test
    fun kinds24And25StartAHedgeAndScheduleTheNext() {
        // (canceller cancelled, throttle tokens over threshold 2)
        for ((cancelled, tokens) in listOf(false to 3, false to 2, true to 3)) {
            val timer = Timer()
            val rec = Rec()
            // From the assertions: 700 is the delay before the next hedge. With threshold 2, 2
            // tokens freeze hedging and 3 do not.
            val stream = RetriableStream(Executor { it.run() }, timer.service, RetriableStream.Policy(3, 700), Throttle(2, tokens), rec,
                IntFunction { rec })
            stream.scheduledHedging = R.FutureCanceller(stream.lock)
            // A cancelled canceller means no hedge is needed. The new substream is started, then
            // cancelled with Unneeded hedging, and the attempt count stays 0.
            DispatchRunnable(25, R.FutureCanceller(stream.lock).apply { this.cancelled = cancelled }, stream).run()
            if (cancelled) {
                assertEquals(listOf("start", "cancel"), rec.got.map { it.first })
                assertEquals(stream, (rec.got[0].second as A1.BuilderOrSublistener).pendingOrStream)
                assertEquals("Unneeded hedging", (rec.got[1].second as Status).description)
                assertEquals(0, stream.state.hedgingAttemptCount)
                continue
            }
            assertEquals(1, stream.state.hedgingAttemptCount)
            assertEquals(stream.state.activeHedges, stream.state.drainedSubstreams)
            assertEquals(tokens == 2, stream.state.hedgingFrozen)
            // With 2 tokens hedging freezes and nothing more is scheduled. With 3 tokens the next
            // hedge is put on the timer with delay 700, and running it makes a second attempt.
            if (tokens == 2) {
                assertNull(stream.scheduledHedging)
                assertEquals(0, timer.tasks.size)
            } else {
                assertEquals(700L, timer.tasks.single().second)
                assertNotNull(stream.scheduledHedging.future)
                timer.tasks.single().first.run()
                assertEquals(2, stream.state.hedgingAttemptCount)
            }
        }
    }

    @Test
    fun defaultKindPassesOuterToTheConsumer() {
        val got = mutableListOf<Any?>()
        // Kind 29 treats payload as a Consumer and hands it outer.
        DispatchRunnable(29, Consumer<Any?> { got += it }, "outer").run()
        assertEquals(listOf("outer"), got)
    }

    companion object {
        /**
         * createUnresolved skips DNS lookup, so these addresses only need to compare equal.
         */
        val a1 = InetSocketAddress.createUnresolved("a1", 1)
        val a2 = InetSocketAddress.createUnresolved("a2", 2)
        val a3 = InetSocketAddress.createUnresolved("a3", 3)
        val key = AttributeKey("other")

        fun groups(vararg addresses: InetSocketAddress) = listOf(EquivalentAddressGroup(addresses.toList()))

        /** A subchannel in state at address a2, index (0, 1) of [[a1, a2]]. */
        fun subchannel(state: ConnectivityState, timer: Timer) = InternalSubchannel(groups(a1, a2), { ClientTransport(it) },
            SynchronizationContext { _, e -> throw e }, timer.service, { 0L }, w1.ChannelLoggerImpl(Logger.getAnonymousLogger()))
            .apply { addressIndex.addressIndex = 1; InternalSubchannel.gotoNonErrorState(this, state) }

        /**
         * Builds a dynamic proxy for interface T. Every method, equals and toString included,
         * returns answer's result for its arguments. Methods with no arguments get an empty array
         * in place of null.
         */
        inline fun <reified T> proxy(crossinline answer: (Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, a -> answer(a ?: arrayOf()) } as T
    }
}
