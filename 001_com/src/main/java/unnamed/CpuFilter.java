package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * CPUCapabilityUtils.getNumCores lists /sys/devices/system/cpu with this: only entries named
 * "cpu" and one digit (cpu0 to cpu9) pass.
 */
public class CpuFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return Pattern.matches("cpu[0-9]", pathname.getName());
    }
}
