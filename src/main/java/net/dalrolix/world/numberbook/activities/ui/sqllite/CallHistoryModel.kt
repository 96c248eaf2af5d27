package net.dalrolix.world.numberbook.activities.ui.sqllite

/**
 * One call history row; type tells the kind of call.
 */
class CallHistoryModel(
    val name: String?,
    val phoneNumber: String?,
    val type: String?,
    val time: String?,
    val code: String?,
    val cname: String?
)
