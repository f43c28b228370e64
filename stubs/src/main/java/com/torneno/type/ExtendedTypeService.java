// Stand-in for the platform class of the same name: looks up the platform's types by id.
package com.torneno.type;

public class ExtendedTypeService {
}
