package com.cytavel.bundlelibrary.business.command.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The reply of "user.guide.getFAQByGuid" (CommonH5RuleRequest). No code reads its fields, so the
 * parser keeps none of them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonH5RuleInfo {
}
