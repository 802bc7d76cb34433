package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds the single shared registry; every query reads installations from MatlabInstallations on
 * each call, so nothing is cached here.
 */
public final class VersionRegistry {

    private static final VersionRegistry INSTANCE = new VersionRegistry();

   public static final VersionRegistry getInstance() {
      return INSTANCE;
   }

   private VersionRegistry() {
      // singleton
   }

   /**
    * Returns all available entries, or only the default request of the
    * session when running over a JMI connection.
    */
   public Set<ToolInstallation> getUsableEntries() {
      // Over a JMI connection only the session's default request is offered, even if other
      // installations are discovered.
      if (isDisabled()) {
         return Collections.singleton(MatlabSession.getDefaultRequest());
      } else {
         return getAllEntries().stream()
               .filter(ToolInstallation::isAvailable)
               .collect(Collectors.toSet());
      }
   }

   /**
    * Returns all usable entries compatible with the given min version, sorted.
    */
   public List<ToolInstallation> getEntriesAtLeast(MatlabVersion vnMin) {
      if (vnMin == null) {
         throw new IllegalArgumentException("vnMin cannot be null");
      }
      // Collected into a set first, so an entry appearing twice in the installation list is
      // returned once.
      Set<ToolInstallation> result = getUsableEntries().stream()
            .filter(e -> matchesMinVersion(e, vnMin))
            .collect(Collectors.toSet());
      if (result.isEmpty()) {
         return Collections.emptyList();
      } else {
         ArrayList<ToolInstallation> list = new ArrayList<>(result);
         // Sorts ascending by Simulink version, so index 0 is the oldest version that still meets
         // the minimum.
         Collections.sort(list, this::compareEntries);
         return list;
      }
   }

   /**
    * Returns the first entry in the sorted list of compatible versions,
    * or {@code null} if there is none.
    */
   public ToolInstallation getFirstEntryAtLeast(MatlabVersion vnMin) {
      List<ToolInstallation> compatible = getEntriesAtLeast(vnMin);
      // Returns null rather than throwing when nothing qualifies; callers must check.
      return compatible.isEmpty() ? null : compatible.get(0);
   }

   /**
    * Returns {@code true} unless running over a JMI connection.
    */
   public boolean isAvailable() {
      return !isDisabled();
   }

   /**
    * Gets all discovered installations as an unmodifiable list.
    */
   public List<ToolInstallation> getAllEntries() {
      List<ToolInstallation> list = MatlabInstallations.getInstance().getInstallations();
      return Collections.unmodifiableList(list);
   }

   /**
    * Gets the default installation.
    */
   public ToolInstallation getDefaultEntry() {
      return MatlabInstallations.getInstance().getDefaultInstall();
   }

   // Entries without version info are ordered after those with one.
   private int compareEntries(ToolInstallation a, ToolInstallation b) {
      MatlabVersion va = a.getSimulinkVersionInfo();
      MatlabVersion vb = b.getSimulinkVersionInfo();
      if (va != null && vb != null) {
         return va.compareTo(vb);
      }
      // Only one side can be null here: false sorts before true, so a versioned entry compares
      // lower and lands first. Two nulls compare equal.
      return Boolean.compare(va == null, vb == null);
   }

   private boolean isDisabled() {
       return MatlabSession.isJmiConnection();
   }

   public static boolean matchesMinVersion(ToolInstallation x, MatlabVersion vnMin) {
      MatlabVersion verSim = x.getSimulinkVersionInfo();
      // Installations without Simulink version info never match any minimum.
      return verSim != null && verSim.compareTo(vnMin) >= 0;
   }

}
