// Stand-in of the host.
package com.intellij.util;

import java.util.*;

public class SmartList<E> extends ArrayList<E> {
}
