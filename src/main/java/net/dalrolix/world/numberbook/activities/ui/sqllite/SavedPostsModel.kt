package net.dalrolix.world.numberbook.activities.ui.sqllite

/**
 * A saved post: its id and the post's JSON text.
 */
class SavedPostsModel(val id: String?, val poststringJSON: String?)
