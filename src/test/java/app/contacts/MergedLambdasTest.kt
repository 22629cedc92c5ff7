/*
 * Exercises dispatcher classes whose behaviour depends on an integer kind given at construction.
 * ContactTask runs a target with an argument. ContactCallback, DispatchFunction, CompositeFunction
 * and SelectorFunction act as one-argument functions, ContextFolder acts as a two-argument fold
 * step, and SortKeyComparator acts as a comparator. Each test feeds one kind at a time with stub
 * or library objects. It checks the returned value, the reply written or the effect on the target,
 * including kinds that throw ClassCastException for an argument of the wrong type.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.graphics.Typeface
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.provider.ContactsContract.CommonDataKinds as Kinds
import android.provider.ContactsContract.Data
import androidx.fragment.app.FragmentActivity
import androidx.profileinstaller.ProfileInstallerInitializer
import app.contacts.model.Address
import app.contacts.model.Note
import app.contacts.model.Email
import app.contacts.model.Event
import app.contacts2.ContactCallback
import app.contacts2.ContactTask
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.RealtimePipeline
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.model.MutableDocument
import com.google.firebase.firestore.pipeline.AliasedExpression
import com.google.firebase.firestore.pipeline.DefineStage
import com.google.firebase.firestore.pipeline.Expression
import com.google.firebase.firestore.pipeline.Ordering
import com.google.firebase.firestore.pipeline.SortStage
import com.google.firebase.firestore.pipeline.Stage
import fonts.FontLoader
import hashing.ContactHasher
import host.PluginHost
import host.Reply
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.InternalQuerySnapshot
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.VoidResult
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.asCoroutineDispatcher
import model.SocialMedia
import model.Contact
import model.Phone
import model.Organization
import model.Website
import model.PartMetadata
import model.Relation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import plugin.ContactsPlugin
import results.PendingResult
import u1.ItemRanker
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

@RunWith(RobolectricTestRunner::class)
class MergedLambdasTest {
    /**
     * A shared empty document, passed wherever a kind expects one.
     */
    private val doc = MutableDocument()
    /**
     * Metadata with id d, which the row-id selectors are expected to return.
     */
    private val m = PartMetadata("d")

    @Test
    fun contactTaskForwardsKinds4To13And15() {
        val got = ArrayList<Any?>()
        // Four completion sources, one for each kind expected to complete its task.
        val tcs = List(4) { TaskCompletionSource<Void?>() }
        val client = FirestoreClient()
        val user = User()
        val changes = listOf(1)
        val snapshot = InternalQuerySnapshot()
        val font = object : FontLoader.Callback { override fun onTypefaceLoaded(typeface: Typeface) { got += typeface } }
        // Each triple is kind, target and argument. Runnables and callbacks record into got,
        // completion sources are expected to complete, and kinds 7 and 8 store the user and the
        // changes on the client.
        listOf(
            Triple(4, FragmentActivity(), Runnable { got += 4 }), Triple(5, FragmentActivity(), Runnable { got += 5 }),
            Triple(6, client, tcs[0]), Triple(7, client, user), Triple(8, client, changes),
            Triple(9, FlutterFirebaseAuthPlugin(), tcs[1]), Triple(10, "app", tcs[2]),
            Triple(11, FlutterFirebaseFirestorePlugin(), tcs[3]), Triple(12, null, VoidResult { got += 12 }),
            Triple(13, EventChannel.EventSink { got += it }, snapshot), Triple(15, font, Typeface.MONOSPACE),
        ).forEach { (kind, target, argument) -> ContactTask(kind, target, argument).run() }
        // Only the kinds that call back append, in run order: 4, 5 and 12, then the snapshot sent
        // to the sink, then the typeface passed to the font callback.
        assertEquals(listOf(4, 5, 12, snapshot, Typeface.MONOSPACE), got)
        assertTrue(tcs.all { it.complete } && client.user === user && client.changes === changes)
    }

    @Test
    fun contactTaskRepliesSuccessOrError() {
        // Kind 14 answers through a PendingResult wrapper, kind 16 replies with the argument
        // directly, and kind 17 reports the argument as an error message.
        for ((kind, argument, expected) in listOf(
            Triple(14, "7", listOf("7", false, null)), Triple(16, "x", listOf("x", false, null)),
            Triple(17, "m", listOf(null, true, "m")),
        )) {
            val reply = Reply()
            ContactTask(kind, if (kind == 14) PendingResult(reply) else reply, argument).run()
            assertEquals(expected, listOf(reply.value, reply.errorCode != null, reply.errorMessage))
        }
        // Kind 16 casts its argument, so a plain Any throws instead of replying.
        assertThrows(ClassCastException::class.java) { ContactTask(16, Reply(), Any()).run() }
    }

    @Test
    fun contactTask3PostsTheProfileTask5To6SecondsLater() {
        // Idling first empties the main looper queue, so the next scheduled task is the one that
        // kind 3 posts.
        shadowOf(getMainLooper()).idle()
        ContactTask(3, ProfileInstallerInitializer(), RuntimeEnvironment.getApplication()).run()
        val delay = shadowOf(getMainLooper()).nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        assertTrue("$delay", delay in 5000..5999)
    }

    @Test
    fun contactCallbackKinds1To3() {
        // An empty collection used as the target, so kind 1 can be seen printing the target itself
        // as "(this Collection)", as Kotlin's AbstractCollection.toString does for a
        // self-reference.
        val self = object : AbstractCollection<Any?>() {
            override val size = 0
            override fun iterator() = emptyList<Any?>().iterator()
        }
        assertEquals(listOf("(this Collection)", "5", "null"), listOf(self, 5, null).map { ContactCallback(self, 1)(it) })
        // Kind 2 evaluates the constant expression against the document and yields its value.
        assertEquals("v", ContactCallback(Expression.Constant("v"), 2)(doc))
        val host = PluginHost().start(ContactsPlugin())
        // Three contacts give ids 1 to 3.
        repeat(3) { host.call("contacts", "createContact", mapOf("contact" to mapOf("name" to mapOf("givenName" to "A$it")))) }
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Kind 3 returns Unit, and afterwards only contact 2, which was not listed, remains in the
        // hashes.
        assertEquals(Unit, ContactCallback(resolver, 3)(listOf("1", "3")))
        assertEquals(setOf("2"), ContactHasher(resolver).currentHashes().keys)
    }

    @Test
    fun dispatchFunctionKinds() {
        // A single-thread dispatcher for kind 4 to pass through; it is closed at the end to stop
        // its thread.
        val pool = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val stage = Stage()
        val alias = AliasedExpression()
        val order = Ordering()
        // Kind 0 gives a contact's id, or null when there is none. Kinds 1 and 2 give a
        // placeholder for any input. Kinds 3 and 4 return their argument only for one dispatcher
        // type and null otherwise.
        assertEquals(listOf("5", null, "?", "?", Dispatchers.Unconfined, null, pool, null),
            listOf(0 to Contact(id = "5"), 0 to Contact(), 1 to null, 2 to 1, 3 to Dispatchers.Unconfined, 3 to "x",
                4 to pool, 4 to Dispatchers.Unconfined).map { (kind, arg) -> DispatchFunction(kind)(arg) })
        // Kinds 5 to 7 wrap their argument in a new pipeline object that keeps the same instance.
        assertSame(stage, (DispatchFunction(5)(stage) as RealtimePipeline).stage)
        assertSame(alias, (DispatchFunction(6)(alias) as DefineStage).expression)
        assertSame(order, (DispatchFunction(7)(order) as SortStage).ordering)
        // Kinds 8 to 28 each pair a fixed tag with their argument, with tags in this order.
        val tags = "m s l a k A e p w d i v t".split(" ").map { "array.$it" } + "debug.a" + "debug.b" + "generics.a" +
            "g h e f".split(" ").map { "logical.$it" } + "maps.b"
        tags.forEachIndexed { i, tag ->
            val arg = if (i + 8 == 21) doc else listOf(i)
            assertEquals(listOf(tag, arg), DispatchFunction(i + 8)(arg))
        }
        assertEquals(listOf(true, true, false), listOf(99, -1, 100).map { DispatchFunction(29)(it) })
        // Kind 8 casts its argument, so a string throws.
        assertThrows(ClassCastException::class.java) { DispatchFunction(8)("x") }
        pool.close()
    }

    @Test
    fun compositeFunctionKinds() {
        // An identity inner function, so that only the outer kind's own step shows in each result.
        val same: (Any?) -> Any? = { it }
        // Kind 0 yields false only for true; null and non-boolean values both give true.
        assertEquals(listOf(false, true, true), listOf(true, null, "x").map { CompositeFunction(same, 0)(it) })
        // Kind 1 turns null into an empty string and keeps strings as they are.
        assertEquals(listOf("", "s"), listOf(null, "s").map { CompositeFunction(same, 1)(it) })
        // Kinds 2 and 3 tag the document the same way as DispatchFunction's logical kinds.
        assertEquals(listOf("logical.b", doc), CompositeFunction(same, 2)(doc))
        assertEquals(listOf("logical.d", doc), CompositeFunction(same, 3)(doc))
    }

    @Test
    fun contextFolderBuildsEachPartsInsertForTheRawContact() {
        // One part of each type; a part's list index is the ContextFolder kind that builds its
        // insert.
        val parts = listOf(Address(city = "c"), Organization(company = "o"), Email("e"), SocialMedia("s"),
            Relation("r"), Event(month = 1, day = 2), Note("n"), Website("w"), Phone("1"))
        val mimes = listOf(Kinds.StructuredPostal.CONTENT_ITEM_TYPE, Kinds.Organization.CONTENT_ITEM_TYPE,
            Kinds.Email.CONTENT_ITEM_TYPE, Kinds.Im.CONTENT_ITEM_TYPE, Kinds.Relation.CONTENT_ITEM_TYPE,
            Kinds.Event.CONTENT_ITEM_TYPE, Kinds.Note.CONTENT_ITEM_TYPE, Kinds.Website.CONTENT_ITEM_TYPE,
            Kinds.Phone.CONTENT_ITEM_TYPE)
        parts.forEachIndexed { kind, part ->
            val values = (ContextFolder(kind)(part, 7L) as ContentProviderOperation).resolveValueBackReferences(arrayOf(), 0)!!
            assertEquals(listOf(7L, mimes[kind]), listOf(values.getAsLong(Data.RAW_CONTACT_ID), values.getAsString(Data.MIMETYPE)))
        }
    }

    @Test
    fun contextFolderKinds9To18AndElse() {
        val a = CoroutineName("a")
        val b = CoroutineName("b")
        val job = Job()
        val x = f1.X_2()
        val y = f1.X_2()
        val t1 = ThreadLocal<String>().asContextElement("1")
        val t2 = ThreadLocal<String>().asContextElement("2")
        val stub = g2.ThreadState()
        // Used as a fold step, kind 9 joins with ", ", so folding from an empty string gives "a,
        // b" with no leading separator.
        assertEquals("a, b", listOf("a", "b").fold<String, Any?>("", ContextFolder(9)))
        assertEquals(true, ContextFolder(11)(true, x))
        // Kinds 12 and 13 both add the element to the context.
        assertEquals(job + a, ContextFolder(12)(job, a))
        assertEquals(job + a, ContextFolder(13)(job, a))
        // Kinds 14 and 15 pair the two arguments under the tags z and r.
        assertEquals(listOf(listOf("z", x, y), listOf("r", x, y)), listOf(14, 15).map { ContextFolder(it)(x, y) })
        // Kind 16 counts elements, so each element adds one to the running count, turning 2 into
        // 3.
        assertEquals(3, ContextFolder(16)(2, a))
        // assertSame checks identity here. Kind 17 returns the element itself when the count is
        // zero and the element is thread-context; a larger count stays a number, and other
        // elements leave the count unchanged. Kind 18 keeps the first thread-context element it
        // finds. Kind 19 passes through the state object or null.
        listOf(
            Triple(17, 0, t1) to t1, Triple(17, 1, t1) to 2, Triple(17, t1, t2) to 2, Triple(17, 0, a) to 0,
            Triple(18, null, a) to null, Triple(18, null, t1) to t1, Triple(18, t1, t2) to t1,
            Triple(19, stub, a) to stub, Triple(19, null, a) to null,
        ).forEach { (case, expected) -> assertSame("$case", expected, ContextFolder(case.first)(case.second, case.third)) }
    }

    @Test
    fun contextFolder10ReplacesTheKeyAndKeepsTheInterceptorLast() {
        // Lists the context's elements in fold order, which is where the interceptor's position
        // shows.
        fun order(c: Any?) = (c as CoroutineContext).fold(listOf<Any>()) { l, e -> l + e }
        val a = CoroutineName("a")
        val b = CoroutineName("b")
        val job = Job()
        val u = Dispatchers.Unconfined
        // Kind 10 puts b in place of a, and any dispatcher present stays last, so u + a gives b
        // and then u.
        listOf(a to listOf(b), job + a to listOf(job, b), u + a to listOf(b, u), job + u + a to listOf(job, b, u))
            .forEach { (acc, expected) -> assertEquals(expected, order(ContextFolder(10)(acc, b))) }
    }

    @Test
    fun selectorFunctionPlaceholdersNameCheckAndRowIds() {
        // Kinds 0 to 3 and 5 to 10 yield a single placeholder whatever the argument.
        assertEquals(List(10) { "?" }, listOf(0, 1, 2, 3, 5, 6, 7, 8, 9).map { SelectorFunction(it)("x") } + SelectorFunction(10)(5L))
        // Kind 4 is true for a note with text and false for an empty note.
        assertEquals(listOf(true, false), listOf("n", "").map { SelectorFunction(4)(Note(it)) })
        // Every part carries metadata d, keyed by the letter used in the string below, so kinds 11
        // to 29 each read the row id from the part type given by their letter.
        val part = mapOf('R' to Relation("r", metadata = m), 'A' to Address(metadata = m),
            'O' to Organization(metadata = m), 'E' to Email("e", metadata = m), 'S' to SocialMedia("s", metadata = m),
            'V' to Event(month = 1, day = 1, metadata = m), 'C' to Note("n", m),
            'W' to Website("w", metadata = m), 'N' to Phone("1", metadata = m))
        "RAOESVCWNEOEWRNNCVS".forEachIndexed { i, p -> assertEquals("${i + 11}", "d", SelectorFunction(i + 11)(part[p])) }
        // Without metadata there is no row id, so the selector answers null.
        assertNull(SelectorFunction(19)(Phone("1")))
        // Kind 0 casts its argument, so an Int throws.
        assertThrows(ClassCastException::class.java) { SelectorFunction(0)(1) }
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun sortKeyComparatorByKeyOrByRankThenClass() {
        // Kind 0 compares the extracted keys with null first and then in natural string order, so
        // the empty string comes before "a".
        val byKey = SortKeyComparator({ s: Any? -> s as String? }, 0) as Comparator<Any?>
        assertEquals(listOf(null, "", "a", "b"), listOf("b", null, "a", "").sortedWith(byKey))
        // Kind 1 orders by rank first, and at equal rank 1 the Long is placed before the String.
        val byRank = SortKeyComparator(ItemRanker { if (it is Int) 0 else 1 }, 1) as Comparator<Any?>
        assertEquals(listOf(3, 2L, "s"), listOf("s", 2L, 3).sortedWith(byRank))
    }
}
