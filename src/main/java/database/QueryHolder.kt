package database

/** Holds a database query. */
class QueryHolder
