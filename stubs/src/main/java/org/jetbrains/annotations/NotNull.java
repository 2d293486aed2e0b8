// Stand-in of the host's annotations.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
public @interface NotNull {
}
