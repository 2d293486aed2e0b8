/*
 * One JSP validation target per exploded web artifact. Its only root is the artifact's output
 * directory, and its id is "jsp-validation:" plus the artifact name. getParentEars finds the EAR
 * artifacts that list this artifact's output by name.
 */
package org.jetbrains.jps.javaee.build.jspValidation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.builders.BuildTarget;
import org.jetbrains.jps.builders.BuildTargetType;
import org.jetbrains.jps.javaee.model.app.EarArtifactType;
import org.jetbrains.jps.javaee.model.web.WebArtifactType;
import org.jetbrains.jps.model.JpsModel;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.artifact.JpsArtifact;
import org.jetbrains.jps.model.artifact.elements.JpsPackagingElement;

public class JspValidationTarget extends BuildTarget<JspValidationRootDescriptor> {
  /**
   * Called with the model to list the targets. Only artifacts whose type is exactly
   * WebArtifactType.EXPLODED, compared by identity, get a target.
   */
  public static final BuildTargetType<JspValidationTarget> TYPE = new BuildTargetType<>("jsp-validation", model -> {
    List<JspValidationTarget> targets = new ArrayList<>();
    for (JpsArtifact artifact : model.getProject().getArtifacts()) {
      if (artifact.getArtifactType() == WebArtifactType.EXPLODED) {
        targets.add(new JspValidationTarget(artifact, model.getProject()));
      }
    }
    return targets;
  });

  private final JpsArtifact myArtifact;
  private final JpsProject myProject;

  private JspValidationTarget(@NotNull JpsArtifact artifact, @NotNull JpsProject project) {
    myArtifact = artifact;
    myProject = project;
  }

  @NotNull
  public JpsArtifact getArtifact() {
    return myArtifact;
  }

  /**
   * Each of an EAR's elements is checked for an artifact output with this artifact's name. An EAR
   * that lists it twice is added twice.
   */
  @NotNull
  public List<JpsArtifact> getParentEars() {
    List<JpsArtifact> ears = new ArrayList<>();
    for (JpsArtifact artifact : myProject.getArtifacts()) {
      if (artifact.getArtifactType() instanceof EarArtifactType) {
        for (JpsPackagingElement element : artifact.getElements()) {
          if (element instanceof JpsPackagingElement.ArtifactOutput &&
              ((JpsPackagingElement.ArtifactOutput)element).getArtifactName().equals(myArtifact.getName())) {
            ears.add(artifact);
          }
        }
      }
    }
    return ears;
  }

  @NotNull
  @Override
  public String getId() {
    // For example, an artifact named "web" gives "jsp-validation:web", so the id is unique only as
    // long as artifact names are unique.
    return TYPE.getTypeId() + ":" + myArtifact.getName();
  }

  @NotNull
  @Override
  public List<JspValidationRootDescriptor> computeRootDescriptors(@NotNull JpsModel model) {
    return Collections.singletonList(new JspValidationRootDescriptor(new File(myArtifact.getOutputPath())));
  }
}
