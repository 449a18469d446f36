// Stand-in for Controlling's key entry type (see stubs/controlling).
package com.blamejared.controlling.api.entries;

public interface IKeyEntry {
}
