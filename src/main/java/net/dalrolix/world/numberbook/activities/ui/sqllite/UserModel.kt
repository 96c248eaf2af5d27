package net.dalrolix.world.numberbook.activities.ui.sqllite

/**
 * A number with the name found for it. id is the row id in the store the model was read from,
 * and stays 0 for a model not read from one.
 */
class UserModel(
    val name: String?,
    val phoneNumber: String?,
    val time: String?,
    val code: String?,
    val cname: String?
) {
    var id: Int = 0
}
