package net.dalrolix.world.numberbook.activities.ui.sqllite

/**
 * A cached search reply for a number: the reply's JSON text and its type.
 */
class CasheModel(val phoneNumber: String?, val stringJSON: String?, val type: String?)
