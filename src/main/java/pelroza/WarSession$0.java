package pelroza;

/**
 * Declares no members, so it holds no state or behaviour.
 */
class WarSession$0 {}
