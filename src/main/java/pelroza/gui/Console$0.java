package pelroza.gui;

/**
 * Declares no fields or methods, so it adds no behaviour here.
 */
class Console$0 {
}
