package com.cytavel.bundlelibrary.model;

import java.util.HashMap;

/**
 * A server object kept as its JSON fields, read by name.
 */
public class Model extends HashMap<String, Object> {
}
