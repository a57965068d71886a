package org.valbelor.myindotravel.util;

import org.valbelor.myindotravel.overlays.route.Route;

/**
 * Reads a route from some source.
 */
public interface Parser
{
	Route parse();
}
