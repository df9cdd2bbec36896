package app.ascend

import app.ascend.data.AppDatabase
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule

/** [compose] inside a rule that closes [db] once the screen is gone, so none of the screen's work outlives it. */
internal fun closingAfter(compose: TestRule, db: () -> AppDatabase): RuleChain =
    RuleChain.outerRule(object : ExternalResource() {
        override fun after() = db().close()
    }).around(compose)
