/*
 * Registers the jsp-validation target type together with its single builder, creating a new
 * JasperValidator on each call, so the build can validate JSPs for targets of that type.
 */
package org.jetbrains.jps.javaee.build.jspValidation;

import java.util.Collections;
import java.util.List;

import org.jetbrains.jps.builders.BuildTargetType;
import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.TargetBuilder;

public class JspValidationBuilderService extends BuilderService {
  @Override
  public List<? extends BuildTargetType<?>> getTargetTypes() {
    return Collections.singletonList(JspValidationTarget.TYPE);
  }

  @Override
  public List<? extends TargetBuilder<?, ?>> createBuilders() {
    return Collections.singletonList(new JasperValidator());
  }
}
