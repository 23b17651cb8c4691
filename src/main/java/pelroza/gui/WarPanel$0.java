package pelroza.gui;

/**
 * Declares no fields or methods; WarPanel does not use it.
 */
class WarPanel$0 {

}
