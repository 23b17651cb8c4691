package pelroza.model.weapons2;

/**
 * ShellCategory is used within armour calculations in order to determine
 * shell characteristics and vulnerabilities.
 */

public class ShellCategory {

}
