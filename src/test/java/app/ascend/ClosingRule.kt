package app.ascend

import androidx.room.useWriterConnection
import app.ascend.data.AppDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule

/**
 * [compose] inside a rule that closes [db] once the screen is gone, so none of the screen's work
 * outlives it. Room closes its connections even while a query holds one, so the screen's last
 * transaction (for up to two seconds) and any read still in flight (cancelled coroutines finish
 * their current query) end first.
 */
internal fun closingAfter(compose: TestRule, db: () -> AppDatabase): RuleChain =
    RuleChain.outerRule(object : ExternalResource() {
        override fun after() {
            runBlocking { withTimeoutOrNull(2_000) { db().useWriterConnection { } } }
            Thread.sleep(250)
            db().close()
        }
    }).around(compose)
