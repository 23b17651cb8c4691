package pelroza.control;

/**
 * Declares no fields or methods, so it adds no behaviour here.
 */
class InputManager$0 {
}
