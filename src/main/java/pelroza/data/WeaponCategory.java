/*
 * Weapon category parsed from a Scanner as a fixed sequence of tokens. The order is: base fields,
 * a quoted name, range, effective range, reload time in seconds, a shell type, steel penetration
 * (non-bullet shells only), kill value, an explosion name and a splash range. Each parsed value is
 * kept in a final field. create() builds a Weapon from these values, and InfoPanel reads them back
 * to list a weapon's stats.
 */
package pelroza.data;

import java.util.Scanner;

import pelroza.model.WarModel;
import pelroza.model.weapons.ShellType;
import pelroza.model.weapons.Weapon;
import pelroza.test.explosions.ImpactAnimationType;

public class WeaponCategory extends Category<Weapon> {

    public static final String CATEGORY_NAME = "weapon";

    public final String name;
    public final double range;
    public final double effectiveRange;
    public final int reloadTime;
    public final ShellType type;
    public final ImpactAnimationType explosionType;
    public final double splashRange;
    public final double baseSteelPenetration;
    public final double killValue;

    public WeaponCategory(Loader loader, Scanner input) {
        super(input);
        this.name = Syntax.readNameRemoveQuotationMarks(input);
        this.range = loader.readNumber(input);
        this.effectiveRange = loader.readNumber(input);
        // The reload time is read in seconds but stored in frames, so Weapon and InfoPanel work in
        // frames and InfoPanel converts back with framesToSeconds.
        this.reloadTime = WarModel.WORLD.secondsToFrames(loader.readNumber(input));

        final String shellType = input.next();
        // valueOf needs the token to match a ShellType constant name exactly, including case; any
        // other token throws IllegalArgumentException.
        this.type = ShellType.valueOf(shellType);
        // Bullet entries have no penetration token, so a bullet line is one token shorter, and its
        // penetration is fixed at 0.
        if (type == ShellType.bullet) {
            this.baseSteelPenetration = 0;
        }
        else {
            this.baseSteelPenetration = Double.valueOf(input.next());
        }
        this.killValue = Double.valueOf(input.next());

        final String explosionName = input.next();
        // The animation is looked up by name in ImpactAnimationType.explosions.
        this.explosionType = ImpactAnimationType.explosions.get(explosionName);
        this.splashRange = loader.readNumber(input);
    }

    /**
     * Unlike UnitCategory, this returns only the name, without the base category text.
     */
    public String toString() {
        return name;
    }

    @Override
    public Weapon create() {
        return new Weapon(this);
    }

}
