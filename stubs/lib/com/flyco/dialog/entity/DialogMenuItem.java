// Stand-in: the FlycoDialog menu item (not served by any registry); LightActy only names the type.
package com.flyco.dialog.entity;

public class DialogMenuItem {
}
