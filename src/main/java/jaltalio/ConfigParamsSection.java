package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import lombok.SneakyThrows;

/**
 * An HTML section representing the 'Configuration Parameters' section of the model report.
 *
 */

public class ConfigParamsSection extends ElementChangesSection {
    private final ProgressMonitor2 generator;
    private static final Comparator ORDER = new ParentFirstComparator();

    protected ConfigParamsSection(ComparisonContext context, ProgressMonitor2 generator, ReportOptions options) {
        super(context, options);
        this.generator = generator;
    }

    @Override
    @SneakyThrows
    public Div buildSection() {
        Div block = new Div();
        LinkedList nodes = new LinkedList();
        MergeNode2 configRoot = DiffUtils.findConfigurationRoot(context.getReporter());
        MergeNode2 modelRoot = DiffUtils.findModelRoot(context.getReporter());

        // First get config.
        if (configRoot != null) {
            // The config root is added only when it has changed itself, but its changed
            // descendants are collected either way; for the model root only the node itself is
            // considered.
            if (!MergeStatus.UNCHANGED.equals(configRoot.getElement().getMergeStatus())) {
                // Add in configRoot.
                nodes.add(configRoot);
            }
            DiffUtils.collectChangedNodes(configRoot, nodes, generator);
        }

        // Now get modelRoot.
        if (modelRoot != null) {
            if (!MergeStatus.UNCHANGED.equals(modelRoot.getElement().getMergeStatus())) {
                // Add in modelRoot.
                nodes.add(modelRoot);
            }
        }

        if (!nodes.isEmpty()) {
            hasContent = true;
            block.add(new Anchor("ConfigParams"));
            block.add(new Heading(3, new TextNode(getMessages().getMessage(
                    MessageKey.report_section_config_params))));
            appendChanges(nodes, block, false);
        }
        return block;
    }

    protected String getTitlePath(MergeNode2 node) {
        return getDisplayPath(node);
    }

    /**
     * Derives the display path for a node, using the target's element names when the node has a target and the
     * contributor's otherwise.
     * @param node
     * @return the slash-separated path
     */
    public static String getDisplayPath(final MergeNode2 node) {
        // Uses the target's names when the element has a target, and the contributor's otherwise.
        return node.getElement().getTarget() != null ? buildPath(node, ModelTarget.Target) : buildPath(node,
                ModelTarget.Contributor);
    }

    /**
     * Builds the slash-separated path of element names from the root down to the node.
     * @param node
     *            Node to find a path from.
     * @param role
     *            The target model role.
     * @return The decorator path. Not null.
     */
    public static String buildPath(final MergeNode2 node, final ModelTarget role) {
        final LinkedList pathNodes = node.getPath();
        final StringBuilder path = new StringBuilder();

        for (final Object o : pathNodes) {
            final MergeNode2 each = (MergeNode2) o;
            // The root has no parent and is left out, so paths start at its first child and the
            // result is empty for the root itself.
            if (each.getParent() == null) {
                // ROOT found. ROOT should be ignored here.
                continue;
            }
            final Element2 roleABDCElement = role.equals(ModelTarget.Contributor) ? each.getElement().getContributor()
                    : each.getElement().getTarget();
            if (path.length() != 0) {
                path.append("/");
            }
            path.append(roleABDCElement.getName());
        }

        return path.toString();
    }

    @Override
    public ListItem buildLink() {
        if (hasContent) {
            Anchor anchor = new Anchor("#ConfigParams", new TextNode(getMessages().getMessage(
                    MessageKey.report_section_config_params)));
            anchor.setClass("content-link");
            return new ListItem(anchor);
        } else {
            return null;
        }
    }

    @Override
    protected void sortNodes(LinkedList entries) {
        Collections.sort(entries, ORDER);
    }

}
