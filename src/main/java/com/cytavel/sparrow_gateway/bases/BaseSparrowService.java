package com.cytavel.sparrow_gateway.bases;

/**
 * Base of the services the Sparrow gateway calls: a subclass is named by
 * {@link com.cytavel.sparrow_annotation.SparrowService} and its methods by
 * {@link com.cytavel.sparrow_annotation.SparrowMethod}, each taking a ServiceEntity.
 */
public abstract class BaseSparrowService {
}
